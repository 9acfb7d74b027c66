/*
 * Shows the detail lines of one order picked from the ProductDetila list. The "position" extra
 * from the starting intent selects which order is shown. The activity re-requests the whole order
 * list with the stored user id, keeps the Salesorderdetail entries of the order at that index, and
 * binds them to prodetail_adapter. The action bar's up arrow behaves like the Back key.
 */
package info.android.bdai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import info.android.bdai.adapter.prodetail_adapter;
import info.android.bdai.model.OrderDetailRowItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Productdetail extends Activity {
	ListView productlist;
	ProgressDialog pd;
	private String userid;
	AQuery aq= new AQuery(this);
	HashMap<String, String>hm;
	List<OrderDetailRowItem> orderdetailItems;
	private int position;
	private String status1;
	private String message;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prooductdetailpage);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The list view and dialog must be set up first, because getintentData ends by starting
		// the request that uses both.
		findviewByid();
		progressdialog();
		getintentData();
	}
	public void findviewByid(){
		productlist=(ListView)findViewById(R.id.product_list);
	}
	public void getintentData(){
		Bundle bd=getIntent().getExtras();
		// The activity must be started with extras; getInt falls back to 0, the first order, if
		// the "position" key is absent.
		position=bd.getInt("position");

		SharedPreferences pr=getSharedPreferences(Constants.PREFERENCE, MODE_PRIVATE);
		userid=pr.getString(Constants.USERID, "");
		
		productdetailservice();
	}
		

	public void progressdialog(){
        pd = new ProgressDialog(this);
	    pd.setMessage("Loading...");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The up arrow is handled as a back press, returning to the screen that launched
	            // this activity.
	            super.onBackPressed();
	            break;
	        default:
	            retval = super.onOptionsItemSelected(item);
	    }
	    return retval;
	}
	public void productdetailservice() {

		hm = new HashMap<String, String>();
		hm.put("id", userid);
		String url = "https://shop-portal.example/Webservices/ordrdetail/";
		aq.progress(pd).ajax(url, hm, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {

							jsonparse(object);
							
							// After parsing, userid holds the last order's Salesorder id, or the
							// preference value if the reply had no orders.
							if (userid != null) {
								prodetail_adapter adapter1 = new prodetail_adapter(
										Productdetail.this,
										R.layout.product_list_item,
										orderdetailItems);
								productlist.setAdapter(adapter1);
							}
						} else {
							Toast.makeText(Productdetail.this, "server error", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
	
	public String jsonparse(String object){
		try{
			JSONObject jobject=new JSONObject(object);
			JSONObject jobj=jobject.getJSONObject("return");
			status1=jobj.getString("status");
			message=jobj.getString("message");
			JSONArray jarray=jobj.getJSONArray("order");
			// The list starts empty, so a position past the end of the array, or an empty array,
			// leaves nothing to show.
			orderdetailItems = new ArrayList<OrderDetailRowItem>();
			// Every order is visited, but only the one whose index equals position contributes
			// rows. For example, with three orders and position 2, only the third order's details
			// are listed.
			for(int i=0;i<jarray.length();i++){
				JSONObject obj=jarray.getJSONObject(i);
				JSONObject jobj1=obj.getJSONObject("Salesorder");
				userid=jobj1.getString("id");
				
				JSONArray jsonarray=obj.getJSONArray("Salesorderdetail");
				// only the details of the selected order are listed
				if(i==position){
					for(int j=0; j<jsonarray.length();j++){
						JSONObject jsonobject=jsonarray.getJSONObject(j);
						String orderdetailid=jsonobject.getString("id");
						String detail_product_id=jsonobject.getString("product_id");
						String detail_rate=jsonobject.getString("rate");
						String detailproduct_qty=jsonobject.getString("qty");
						String productdetail_amount=jsonobject.getString("amount");
						String salesorders_id=jsonobject.getString("salesorders_id");
						OrderDetailRowItem rowitem=new OrderDetailRowItem(orderdetailid, detail_product_id, detail_rate, detailproduct_qty, productdetail_amount, salesorders_id);
						orderdetailItems.add(rowitem);
							
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
