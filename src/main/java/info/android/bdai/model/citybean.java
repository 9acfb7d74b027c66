package info.android.bdai.model;

public class citybean {
	private String cityid;
	private String cityname;

	public citybean(String cityid, String cityname) {
		this.cityid = cityid;
		this.cityname = cityname;
	}

	public String getCityid() {
		return cityid;
	}
}
