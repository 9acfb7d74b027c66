package info.android.bdai.model;

public class statebean {
	private String stateid;
	private String statename;

	public statebean(String stateid, String statename) {
		this.stateid = stateid;
		this.statename = statename;
	}

	public String getStateid() {
		return stateid;
	}
}
