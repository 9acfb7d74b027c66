/*
 * Shows the logged-in customer's profile. onCreateView reads the stored user id, posts it to the
 * customer profile web service, parses the reply's "return" object into string fields and copies
 * them into eight text fields. The update button passes the current text of those fields as extras
 * to the Profileupdate activity. The profile is fetched once per view creation, not on resume.
 */
package info.android.bdai;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment {

	EditText cname, fname, mobile, email, village, city, state, country;
	Button updateprofile;
	private String userid;
	private String username;
	private String name;
	protected String idproofdetail;
	private String father_name;
	private String mobileno;
	private String mailid;
	private String straddress;
	private String strcity;
	private String strstate;
	private String strcountry;
	private ProgressDialog pd;
	private HashMap<String, Object> hm;
	private HashMap<String, Object> profhm;
	private String status1;
	private String message;
	private String pincode;

	public Profile() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_profile, container,
				false);

		cname = (EditText) rootView.findViewById(R.id.cname);
		fname = (EditText) rootView.findViewById(R.id.fname);
		mobile = (EditText) rootView.findViewById(R.id.mobno);
		email = (EditText) rootView.findViewById(R.id.mailid);
		village = (EditText) rootView.findViewById(R.id.village);
		city = (EditText) rootView.findViewById(R.id.city);
		state = (EditText) rootView.findViewById(R.id.state);
		country = (EditText) rootView.findViewById(R.id.country);
		updateprofile = (Button) rootView.findViewById(R.id.updateprofile);
		// The dialog and the user id must be ready before callquery, which uses both when it
		// starts the request.
		progressDialog();
		getprefsData();
		callquery();

		updateprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getActivity(), Profileupdate.class);
				i.putExtra("cname", cname.getText().toString());
				i.putExtra("fname", fname.getText().toString());
				i.putExtra("mobile", mobile.getText().toString());
				i.putExtra("email", email.getText().toString());
				i.putExtra("village", village.getText().toString());

				i.putExtra("city", city.getText().toString());
				i.putExtra("state", state.getText().toString());
				i.putExtra("country", country.getText().toString());
				// CLEAR_TOP means that if a Profileupdate activity is already in the task, the
				// activities above it are finished and that instance is reused.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		return rootView;
	}

	private void progressDialog() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Loading...");
	}

	public void getprefsData() {

		SharedPreferences prf = getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
		userid = prf.getString(Constants.USERID, "");
	}

	public void callquery() {
		// A new AQuery is built for every call, tied to the current activity.
		AQuery aq = new AQuery(getActivity());
		hm = new HashMap<String, Object>();
		hm.put("id", userid);
		String url = "https://shop-portal.example/Webservices/customerprofile";
		aq.progress(pd).ajax(url, hm, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {

							jsonparse(object);
							if (userid != null) {
								settext();
							}
						} else {
							Toast.makeText(getActivity(), "server error",
									Toast.LENGTH_SHORT).show();
						}

					}

				});

	}

	public String jsonparse(String object) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(object);

			JSONObject retobj = jobject.getJSONObject("return");
			// The id is read as an integer and turned back into a string. A non-numeric id throws
			// and stops parsing, leaving the fields after it unchanged.
			userid = Integer.toString(retobj.getInt("id"));
			username = retobj.getString("username");
			name = retobj.getString("name");
			idproofdetail = retobj.getString("idproof");
			father_name = retobj.getString("father_name");
			// Read as a long because mobile numbers exceed the int range; for example, 9876543210
			// is larger than 2147483647.
			mobileno = Long.toString(retobj.getLong("mobile"));
			mailid = retobj.getString("email_id");
			strcity = retobj.getString("city");
			strstate = retobj.getString("state");
			strcountry = retobj.getString("country");
			// These four values are discarded, but their keys must still be present. A missing key
			// throws before address is read, leaving straddress at its earlier value.
			retobj.getString("idnumber");
			retobj.getString("id_proof");
			retobj.getString("address_proof");
			retobj.getString("user_photo");
			straddress = retobj.getString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public void settext() {
		cname.setText(name);
		fname.setText(father_name);
		mobile.setText(mobileno);
		email.setText(mailid);
		// The village field displays the reply's "address" value.
		village.setText(straddress);
		city.setText(strcity);
		state.setText(strstate);
		country.setText(strcountry);

	}

	@Override
	public void onResume() {
		super.onResume();

	}
}
