/*
 * Lets a logged-in user change their password from three text fields. Tapping the button checks
 * the input locally, then sends the stored user id with the old and new passwords to a web service
 * while a progress dialog is shown. The reply is parsed into status1 and message, and the callback
 * shows either a success dialog or the server's message. userid is read from shared preferences in
 * onCreateView, so it is always set before any click can trigger the request.
 */
package info.android.bdai;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment implements View.OnClickListener {
	EditText oldpass,newpass,renewpass;
	Button submitpass;
	private String status1;
	private ProgressDialog pd;
	private AQuery aq;
	private HashMap<String, String> hm;
	private String message;
	private String userid;
	TextView usernametext;
	
	public ChangePassword(){

	}
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        
	 
	        View rootView = inflater.inflate(R.layout.fragment_changepassword, container, false);
	        
	        oldpass=(EditText) rootView.findViewById(R.id.oldpassword);
	        newpass=(EditText) rootView.findViewById(R.id.newpass);
	        renewpass=(EditText) rootView.findViewById(R.id.renew_pass);
	        submitpass=(Button) rootView.findViewById(R.id.login_rout);
	        submitpass.setOnClickListener(this);
	       
	       aq = new AQuery(getActivity());
	       progressDialog();
	       // Runs after aq and pd are built. callquery only reads userid, so if the preference was
	       // never saved the request is sent with an empty id.
	       getpreferencedata();
	       
	        return rootView;
	    }
	
	  private void progressDialog() {
		        pd = new ProgressDialog(getActivity());
			    pd.setMessage("Loading...");
		    }
	  
	    public void getpreferencedata (){
	    	SharedPreferences prf=getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
			userid = prf.getString(Constants.USERID, "");
			
	    }

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.login_rout:
					// The repeat field is not checked for emptiness here because the equality test
					// covers it. For example, new "abc" with an empty repeat field fails the match
					// and shows the mismatch toast.
					if(!oldpass.getText().toString().isEmpty() && !newpass.getText().toString().isEmpty()){
						// The comparison is exact and case-sensitive, so "Abc" and "abc" count as
						// a mismatch.
						if(!newpass.getText().toString().equals(renewpass.getText().toString())){
							Toast.makeText(getActivity(), "newpassword and renewPassword not match", Toast.LENGTH_SHORT).show();
						}else{
							
							callquery();
						}
					}else{
						Toast.makeText(getActivity(), "Please enter password", Toast.LENGTH_SHORT).show();
					}
				break;
			}
		}
		
		public void callquery(){
			hm = new HashMap<String, String>();
			hm.put("id", userid);
			hm.put("oldpassword", oldpass.getText().toString());
			hm.put("newpassword", newpass.getText().toString());
			String url = "https://shop-portal.example/Webservices/changepassword";
			// progress(pd) shows the dialog while the request runs and dismisses it when the
			// callback arrives. The map goes out as request parameters under the keys id,
			// oldpassword and newpassword.
			aq.progress(pd).ajax(url, hm, String.class,
					new AjaxCallback<String>() {
						@Override
						public void callback(String url, String object,AjaxStatus status) {
							// A null body means the request itself failed, so there is nothing to
							// parse and a generic toast is shown.
							if (object != null) {

								jsonparse(object);
								// The constant is written first so that a null status1, left by a
								// failed parse, falls through to the else branch instead of
								// throwing.
								if("true".equals(status1)){
									showdialog();//to display alert dialog once the password is changed
								} else {
									Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getActivity(), "server error", Toast.LENGTH_SHORT)
										.show();
							}

						}

					});
		}
		
		//shows alert dialog once the password has been changed
		private void showdialog(){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setMessage("Your Password change Successfully..");
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                	
                alertDialogBuilder.setCancelable(true);
                }
            });
            
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
		}
		public String jsonparse(String object) {
			JSONObject jobject;
			// Cleared before parsing so that a status from an earlier submission is never reused
			// if this reply fails to parse.
			status1 = null;
			try {
				jobject = new JSONObject(object);

				// Expects a reply shaped like {"return":{"status":...,"message":...}}. getString
				// coerces non-string values, so a JSON boolean true becomes "true" and matches the
				// success check.
				JSONObject retobj = jobject.getJSONObject("return");
				status1 = retobj.getString("status");
				message = retobj.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}
}
