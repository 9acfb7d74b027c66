/*
 * Shows a full-screen splash for four seconds, then opens MainActivity if a user id was stored at
 * sign-in or SignActivity otherwise, finishing itself either way.
 */
package info.android.bdai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

public class Splash extends Activity{

	private String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashpage);
		  this.getActionBar().hide();
		  
		  SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
		  // The default "0" means no stored login; SignActivity writes the real id after a
		  // successful sign-in.
		  userid = prefs.getString(Constants.USERID, "0"); 
		  
		  // The wait runs on its own thread so the layout can draw; startActivity and finish are
		  // called from that thread.
		  Thread thread = new Thread()
	      {
	          @Override
	          public void run() {
	              try {
	                  // Any exception, an interrupt during the sleep included, is swallowed, and
	                  // then no screen is opened.
	                  sleep(4000);
	                  
	                  if(userid.equalsIgnoreCase("0")){
	                	
	                	  Intent i = new Intent(getApplicationContext(),SignActivity.class);                       
	                      startActivity(i);
	                      finish();
	                  }
	                  else{
	                	  Intent i = new Intent(getApplicationContext(),MainActivity.class);                       
	                      startActivity(i);
	                      finish();  
	                  }
	                  
	                      
	              } catch (Exception e) {
	              }
	          }
	      };

	      thread.start();
	}
	
	
}
