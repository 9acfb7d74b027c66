/*
 * Lists the logged-in user's orders. onCreateView reads the user id and immediately posts it to
 * the order web service. The callback parses the reply into one OrderRowItem per order and shows
 * them through prodetail_list_adapter, or shows a "No Record Found" dialog. Tapping a row opens
 * the Productdetail activity with the row position; that activity fetches the same list again and
 * picks the order at that index.
 */
package info.android.bdai;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import info.android.bdai.adapter.prodetail_list_adapter;
import info.android.bdai.model.OrderDetailRowItem;
import info.android.bdai.model.OrderRowItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetila extends Fragment {
	ListView list;
	private String ordernumber;
	private String product_id;
	private String qty;
	private String total_amount;
	private String created_date;
	private String card_no;
	private String customerid;
	private String customer_type;
	private String userid;
	private String status1;
	private String message;
	AQuery aq;
	HashMap<String, String>hm;
	List<OrderRowItem> orderItems;
	List<OrderDetailRowItem> orderdetailItems;
	ProgressDialog pd;
	private String orderdetailid;
	private String detail_product_id;
	private String detail_rate;
	private String detailproduct_qty;
	private String productdetail_amount;
	private String salesorders_id;
	public ProductDetila(){
		
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	       
	        View rootView = inflater.inflate(R.layout.fragment_productdetail, container, false);
	        list=(ListView) rootView.findViewById(R.id.list);
	        
	        aq = new AQuery(getActivity());
	        // aq and pd must exist before getpreferencedata runs, because it calls
	        // productdetailservice, which uses both.
	        progressdialog();
	        getpreferencedata();
	        
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bd=new Bundle();
					Intent i =new Intent(getActivity(),Productdetail.class);
					// The position equals the order's index in the reply's "order" array, because
					// jsonparse adds exactly one row per order in array order. Productdetail
					// depends on this to find the same order.
					bd.putInt("position", position);
					i.putExtras(bd);
					getActivity().startActivity(i);
					
				}
			});
	       
	        
	        return rootView;
	    }

	public void progressdialog(){
        pd = new ProgressDialog(getActivity());
	    pd.setMessage("Loading...");
	}
	
	public void getpreferencedata(){
		SharedPreferences pr=getActivity().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
		userid=pr.getString(Constants.USERID, "");
		// The request starts as soon as the id is read, so the list loads every time the view is
		// created.
		productdetailservice();	
	}
	
	public void productdetailservice() {

		hm = new HashMap<String, String>();
		hm.put("id", userid);
		// This is the same endpoint Productdetail calls, with the same single id parameter.
		String url = "https://shop-portal.example/Webservices/ordrdetail/";
		aq.progress(pd).ajax(url, hm, String.class,
				new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {

							jsonparse(object);
							
							// orderItems stays null if parsing failed before the list was created.
							// It keeps any rows parsed so far if a later order throws. An empty
							// result or a null list shows the dialog instead of an adapter.
							if(orderItems != null && (orderItems.size())>0 && userid!=null){

								prodetail_list_adapter adapter1 = new prodetail_list_adapter(
										getActivity(), R.layout.product_list_item,
										orderItems);
								list.setAdapter(adapter1);
							}else{
								AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						        alert.setTitle("No Record Found");
						        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						                // The dialog is not cancelable, so this button is the only
						                // way to close it.
						                dialog.dismiss();
						            }
						        }).setCancelable(false).show();
							}
						} else {
							Toast.makeText(getActivity(), "server error", Toast.LENGTH_SHORT).show();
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
			// A fresh list on every parse keeps repeated loads from piling up duplicate rows.
			orderItems = new ArrayList<OrderRowItem>();
			JSONArray jarray=jobj.getJSONArray("order");
			for(int i=0;i<jarray.length();i++){
				JSONObject obj=jarray.getJSONObject(i);
				JSONObject jobj1=obj.getJSONObject("Salesorder");
				// Overwrites userid with each order's Salesorder id. After the loop it holds the
				// last order's id, not the preference value, and the callback's null check then
				// tests that value.
				userid=jobj1.getString("id");
				customerid=jobj1.getString("customer_id");
				customer_type=jobj1.getString("customer_type");
				ordernumber=jobj1.getString("ordernumber");
				product_id=jobj1.getString("product_id");
				qty=jobj1.getString("qty");
				total_amount=jobj1.getString("total_amount");
				card_no=jobj1.getString("card_no");
				created_date=jobj1.getString("created_date");
				
				// Rebuilt for every order, so after the loop it holds only the last order's detail
				// lines.
				orderdetailItems = new ArrayList<OrderDetailRowItem>();
				JSONArray jsonarray=obj.getJSONArray("Salesorderdetail");
			
				for(int j=0; j<jsonarray.length();j++){
					JSONObject jsonobject=jsonarray.getJSONObject(j);
					orderdetailid=jsonobject.getString("id");
					detail_product_id=jsonobject.getString("product_id");
					detail_rate=jsonobject.getString("rate");
					detailproduct_qty=jsonobject.getString("qty");
					productdetail_amount=jsonobject.getString("amount");
					salesorders_id=jsonobject.getString("salesorders_id");
					OrderDetailRowItem rowitem=new OrderDetailRowItem(orderdetailid, detail_product_id, detail_rate, detailproduct_qty, productdetail_amount, salesorders_id);
					orderdetailItems.add(rowitem);
					}
				// A row keeps only product_id, qty, created_date and total_amount.
				OrderRowItem item = new OrderRowItem(product_id, qty, created_date, total_amount);
				orderItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
