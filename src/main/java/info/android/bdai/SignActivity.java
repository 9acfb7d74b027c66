/*
 * Logs a user in: both fields must be filled, then the credentials are posted to the login web
 * service. When the reply's status is "true", the returned id and username go into the intent for
 * MainActivity and into shared preferences under Constants.USERID and Constants.USERNAME, which
 * Splash reads on a later start to skip this screen. Any other status shows the server's message;
 * an empty reply shows a generic error.
 */
package info.android.bdai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity {

	AQuery aq;
	EditText username, password;
	Button signin;
	String user_name;
	/**
	 * Filled by SignInActivity and read by callquery, so callquery must run only after it.
	 */
	HashMap<String, String> hm;
	private String status1;
	private String message;
	String userid;
	SharedPreferences prefs ;
	ProgressDialog pd;

	public SignActivity() {
		aq = new AQuery(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);

		 username = (EditText) findViewById(R.id.username);
		 password = (EditText) findViewById(R.id.password);
		 signin = (Button) findViewById(R.id.signin);
		 progressDialog();
	}
	
	private void progressDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("Loading...");
		
	}

	public void SignInActivity(View v) {

		if (!username.getText().toString().isEmpty()
				&& !password.getText().toString().isEmpty()) {
			hm = new HashMap<String, String>();

			hm.put("username", username.getText().toString());
			hm.put("password", password.getText().toString());
			callquery();

		} else {
			Toast.makeText(SignActivity.this, "Please fill required fields",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void Register(View v) {

		// Opens registration without finishing, so Back returns here.
		Intent i = new Intent(SignActivity.this, RegisterActivity.class);
		startActivity(i);

	}

	/*********************** Service Call ***********************/
	public void callquery() {
		String url = "https://shop.example/Webservices/login";
		aq.progress(pd).ajax(url, hm, String.class, new AjaxCallback<String>() {

			public void callback(String url, String object, AjaxStatus status) {

				if (object != null) {
					jsonparse(object);

					if ("true".equals(status1)) {
						Intent intent = new Intent(getApplicationContext(),

								MainActivity.class);
						intent.putExtra("userid", userid);
						intent.putExtra("username", user_name);

						prefs = getApplicationContext().getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(Constants.USERID, userid);
						editor.putString(Constants.USERNAME, user_name);
						// commit writes synchronously, so the id is stored before this screen
						// finishes.
						editor.commit();
						startActivity(intent);
						finish();

					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "server error",
							Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/***************************** JSON Parse **************************/

	public String jsonparse(String object) {
		try {

			JSONObject jobject = new JSONObject(object);
			JSONObject jobject1 = jobject.getJSONObject("return");
			// Status and message are read before id and username, so a failure reply lacking those
			// keys still sets status1 and message before the exception stops parsing.
			status1 = jobject1.getString("status");
			message = jobject1.getString("message");
			userid = jobject1.getString("id");

			 user_name = jobject1.getString("username");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object;

	}

}
