/*
 * Edits the signed-in user's profile. Text fields are prefilled from the launching intent, state
 * and city are picked from two chained server lookups, and the form is posted back to the server.
 * Startup runs onCreate and then getIntentdata, which reads the saved user id, fills the fields,
 * registers this activity as listener for both spinners and requests the state list. Each state
 * choice fetches that state's cities, and each city choice records a city id. Parsed id lists,
 * chosen ids and the last update reply are fields shared by the network callbacks and the spinner
 * listener.
 */
package info.android.bdai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import info.android.bdai.model.citybean;
import info.android.bdai.model.statebean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profileupdate extends Activity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * One dialog, shared by all three requests through AQuery.progress, so it shows whenever any
	 * of them is running.
	 */
	private ProgressDialog pd;
	private String cname, fname, mobile, email, village, city, state, country,
			userid;
	EditText etcname, etfname, etmobile, etmail, etvillage, etcountry;
	Button updateprofile;
	ArrayList<String> statelist;
	/**
	 * Runs parallel to statelist: index n of both lists describes the same spinner row, which lets
	 * onItemSelected turn a position into an id.
	 */
	ArrayList<statebean> state_idlist;
	Spinner statespin, cityspin;
	ArrayList<String> citylist;
	/**
	 * Null until the spinner reports a selection. While the prompt row is selected they hold the
	 * placeholder ids "state" and "city".
	 */
	private String selected_stateid, selected_cityid;
	ArrayList<citybean> city_idlist;
	String selected_state, selected_city;
	/**
	 * Written by profileresparse and read by the update callback right after it returns.
	 */
	private String status1;
	private String message;
	private HashMap<String, Object> profhm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profupdate_page);
		getActionBar().setDisplayHomeAsUpEnabled(true);//default back button
		updateprofile = (Button) findViewById(R.id.updateprofile);
		etcname = (EditText) findViewById(R.id.cname);
		etfname = (EditText) findViewById(R.id.fname);
		etmobile = (EditText) findViewById(R.id.mobno);
		etmail = (EditText) findViewById(R.id.mailid);
		etvillage = (EditText) findViewById(R.id.village);
		statespin = (Spinner) findViewById(R.id.state_spin);
		cityspin = (Spinner) findViewById(R.id.city_spin);
		etcountry =(EditText)findViewById(R.id.country);
		// The dialog has to exist before getIntentdata, because that starts the state request,
		// which passes pd to AQuery.
		progressDialog();
		getIntentdata();
		
		updateprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only these four fields are required; email and country may be left empty.
				if (!etcname.getText().toString().isEmpty()
						&& !etfname.getText().toString().isEmpty()
						&& !etmobile.getText().toString().isEmpty()
						&& !etvillage.getText().toString().isEmpty()) {
					// Null means no spinner event has arrived yet. "city" and "state" are the ids
					// of the prompt rows, so the user has not picked real entries.
					if (selected_cityid != null && selected_stateid != null
							&& !selected_cityid.equals("city")&& !selected_stateid.equals("state"))
					{
						profileupdate();
					} else {
						Toast.makeText(Profileupdate.this,
								"Please select state and city",
								Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(Profileupdate.this,
							"Please fill required fields", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	private void progressDialog() {
		pd = new ProgressDialog(Profileupdate.this);
		pd.setMessage("Loading...");

	}

	private void getIntentdata() {
		SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
		// Falls back to an empty string when no id was saved, and that value is sent as "id" in
		// the update.
		userid = prefs.getString(Constants.USERID, "");

		Intent i = getIntent();
		cname = i.getStringExtra("cname");
		fname = i.getStringExtra("fname");
		mobile = i.getStringExtra("mobile");
		email = i.getStringExtra("email");
		village = i.getStringExtra("village");
		city = i.getStringExtra("city");
		state = i.getStringExtra("state");
		country = i.getStringExtra("country");
		settext();
		// Listeners are attached before state_service, so the adapter installed by its callback
		// reports selections to onItemSelected.
		statespin.setOnItemSelectedListener(this);
		cityspin.setOnItemSelectedListener(this);

		state_service();

	}

	private void settext() {
		etcname.setText(cname);
		etfname.setText(fname);
		etmobile.setText(mobile);
		etmail.setText(email);
		etvillage.setText(village);
		etcountry.setText(country);
	}

	public void state_service() {
		AQuery aq = new AQuery(Profileupdate.this);
		String url = "http://app-backend.example/Webservices/state";
		aq.progress(pd).ajax(url, String.class, new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// A null body is treated as a server error, and the spinner keeps its old adapter.
				if (object != null) {
					// Parsing must come before the adapter is built, because it replaces statelist
					// with a new list.
					state_jsonparse(object);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.spinner_item,
							statelist);
					Spinner sp = (Spinner) findViewById(R.id.state_spin);

					sp.setAdapter(adapter);

				} else {
					Toast.makeText(Profileupdate.this, "server error",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * Expects {"state":[{"State":{"id":..,"state":..}}]}. One entry with id "5" and name "X" gives
	 * the names "--select state--","X" and the ids "state","5". A JSONException is only printed.
	 * If it comes before the lists are created, they are not rebuilt. Returns its input unchanged.
	 */
	public String state_jsonparse(String object) {
		try {
			JSONObject jobject = new JSONObject(object);
			JSONArray jsonarray = jobject.getJSONArray("state");

			statelist = new ArrayList<String>();
			state_idlist = new ArrayList<statebean>();

			// placeholder entry at position 0 keeps ids aligned with spinner positions
			statebean sbean1 = new statebean("state", "state");
			state_idlist.add(sbean1);
			statelist.add("--select state--");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.getJSONObject(i).getJSONObject(
						"State");
				String stateid = obj.getString("id");
				String statename = obj.getString("state");
				statelist.add(statename);
				statebean sbean = new statebean(stateid, statename);
				state_idlist.add(sbean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up arrow behaves like the back key.
			super.onBackPressed();
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	public void profileupdate() {
		AQuery aq1 = new AQuery(Profileupdate.this);

		// Built fresh on each submit. City and state are sent as ids from the id lists, not as
		// display names.
		profhm = new HashMap<String, Object>();
		profhm.put("id", userid);
		profhm.put("name", etcname.getText().toString());
		profhm.put("email_id", etmail.getText().toString());
		profhm.put("mobile", etmobile.getText().toString());
		profhm.put("father_name", etfname.getText().toString());
		profhm.put("address", etvillage.getText().toString());
		profhm.put("city", selected_cityid);
		profhm.put("state", selected_stateid);
		profhm.put("country", etcountry.getText().toString());

		String url = "https://app-backend.example/Webservices/edit_registration";
		// Giving a params map makes AQuery send them as a POST body.
		aq1.progress(pd).ajax(url, profhm, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {
								// Sets status1 and message before they are read. If parsing fails,
								// they keep their previous values (null on the first try).
								profileresparse(object);
								
								// Comparing from the literal side avoids a NullPointerException
								// when status1 is null; a null status takes the toast branch.
								if ("true".equals(status1)) {
									Intent i = new Intent(getApplicationContext(),
											MainActivity.class);
									startActivity(i);
									// Closing this screen keeps back navigation from returning to
									// the submitted form.
									finish();
									
								} else {
									Toast.makeText(Profileupdate.this, message,
											Toast.LENGTH_SHORT).show();
								}

						} else {
							Toast.makeText(Profileupdate.this,
									"server error", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Expects {"return":{"message":..,"status":..}}. status1 is compared with the string "true",
	 * not with a JSON boolean.
	 */
	public String profileresparse(String object) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(object);
			JSONObject tokenobj = jobject.getJSONObject("return");
			message = tokenobj.getString("message");
			status1 = tokenobj.getString("status");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.state_spin:
			selected_state = parent.getItemAtPosition(position).toString();
			// The spinner position indexes state_idlist directly, because both lists start with
			// the placeholder at 0.
			selected_stateid = state_idlist.get(position).getStateid();
			// Each state change requests a new city list. selected_cityid keeps the previous
			// choice until the city spinner reports a selection from the new adapter.
			callcityquery(selected_stateid);
			break;
		case R.id.city_spin:
			selected_city = parent.getItemAtPosition(position).toString();
			// Position 0 gives the id "city", which the submit check rejects.
			selected_cityid = city_idlist.get(position).getCityid();
			break;

		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	public void callcityquery(String stateid) {
		AQuery aq = new AQuery(Profileupdate.this);

		HashMap<String, String> cityhash = new HashMap<String, String>();
		// The state id travels as the POST parameter "id".
		cityhash.put("id", stateid);
		String url = "http://app-backend.example/Webservices/city";
		aq.progress(pd).ajax(url, cityhash, String.class,
				new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object,
							AjaxStatus status) {

						if (object != null) {
							// Replaces citylist and city_idlist before the adapter wraps citylist,
							// so ids and rows stay aligned.
							city_jsonparse(object);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getApplicationContext(),
									R.layout.spinner_item, citylist);
							Spinner sp = (Spinner) findViewById(R.id.city_spin);

							sp.setAdapter(adapter);

						} else {
							Toast.makeText(Profileupdate.this,
									"server error", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Unlike the state parser, it resets the lists before parsing. A malformed reply therefore
	 * leaves the city spinner with only the "--select city--" row.
	 */
	public String city_jsonparse(String object) {
		try {
			citylist = new ArrayList<String>();
			city_idlist = new ArrayList<citybean>();
			// placeholder entry at position 0 keeps ids aligned with spinner positions
			citybean cbean1 = new citybean("city", "city");
			city_idlist.add(cbean1);
			citylist.add("--select city--");
			JSONObject jobject = new JSONObject(object);
			JSONArray jsonarray = jobject.getJSONArray("city");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.getJSONObject(i).getJSONObject(
						"City");
				String cityid = obj.getString("id");
				String cityname = obj.getString("city");
				citylist.add(cityname);
				citybean cbean = new citybean(cityid, cityname);
				city_idlist.add(cbean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

}
