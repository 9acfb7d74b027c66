/*
 * Shows the signed-in customer's smart card: when its view is created it reads the stored user id
 * from shared preferences, posts it to the smart card detail service and fills five TextViews from
 * the reply. jsonparse copies the reply into string fields, and settext runs only when a card
 * number was parsed; otherwise a "No Record Found" dialog appears.
 */
package info.android.bdai;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCard extends Fragment{
/**
 * Built in onCreateView, since getActivity() is only available once the fragment is attached.
 */
private AQuery aq;
Activity activity;
	private String smartcard_no;
	private  String sab_amount;
	private String customer_name;
	private  String salesamount;
	private String reminderamount;
	private TextView cust_no;
	private   TextView cardholdername;
	private  TextView sub_amount;
	private TextView perchased_amount;
	private   TextView remaining_amount;
	private HashMap<String, Object> hm;
	private String userid;
	private ProgressDialog pd;
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public SmartCard() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_smartcard, container, false);
		
		cust_no=(TextView) rootView.findViewById(R.id.cust_no);
		cardholdername = (TextView) rootView.findViewById(R.id.tv_choldername);
		sub_amount = (TextView) rootView.findViewById(R.id.tv_subamount);
		perchased_amount = (TextView) rootView.findViewById(R.id.tv_perchesed);
		remaining_amount = (TextView) rootView.findViewById(R.id.tv_remsub_amount);
		aq=new AQuery(getActivity());
		progressDialog();
		// Order matters: userid must be read before callquery puts it in the request.
		getpreferencedata();
		callquery();
		
		return rootView;
	}
	
	 private void progressDialog() {
			pd = new ProgressDialog(getActivity());
			pd.setMessage("Loading...");
			
		}
	 public void getpreferencedata()
 {
		SharedPreferences prefs1 = getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
		// Falls back to an empty id when no sign-in was stored.
		userid =(prefs1.getString(Constants.USERID, ""));
		
		
 }

	/*************************** smart card service call *******************/
	public void callquery() 

	{
		hm = new HashMap<String, Object>();
		hm.put("id", userid );
		
		
		String url = "https://shop.example/Webservices/smartcarddetail";
		aq.progress(pd).ajax(url, hm, String.class,
				new AjaxCallback<String>() {

					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {
							jsonparse(object);
							
							// jsonparse stops at the first missing key, so a null card number
							// means the reply failed to parse or lacked customer_id or
							// smartcard_no.
							if (smartcard_no!=null) {
							settext();
							}
							
							else{
								

								new AlertDialog.Builder(getActivity())
			                    .setTitle("No Record Found")
			                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
			                {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which)
			                    {
			                    	dialog.dismiss();
			                    }
			                })
			                    .setCancelable(false)
			                    .show();
							}
						
							
						} else {
							Toast.makeText(getActivity(), "server error",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	/*********************JSON PARSE**********************/
	
	public String jsonparse(String object) {
		try {

			JSONObject jobject = new JSONObject(object);
			JSONObject jobject1 = jobject.getJSONObject("return");
			 // Overwrites userid with the server's customer_id; a missing key leaves that field
			 // and every later one unchanged.
			 userid=jobject1.getString("customer_id");
			 smartcard_no = jobject1.getString("smartcard_no");
			 sab_amount = jobject1.getString("sab_amount");
			 salesamount = jobject1.getString("salesamount");
			customer_name = jobject1.getString("customer_name");
			 reminderamount = jobject1.getString("reminderamount");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object;

	}
	
	public void settext(){
		// Any field still null shows as empty text.
		cust_no.setText(smartcard_no);
		cardholdername.setText(customer_name);
		sub_amount.setText(sab_amount);
		perchased_amount.setText(salesamount);
		remaining_amount.setText(reminderamount);
		
		
	}

}
