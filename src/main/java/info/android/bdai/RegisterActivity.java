/*
 * Collects a new customer's details and three pictures, posts them to the registration web service
 * and, when the server answers with status "true", moves on to the sign-in screen. On start it
 * loads the state list; choosing a state loads that state's cities, and each spinner position
 * indexes a parallel bean list that supplies the id actually sent. Tapping one of the three image
 * views records in pic_id which slot the next picture fills, and onActivityResult routes camera,
 * gallery and crop results back to that slot as a preview plus a File taken from the MediaStore.
 * All web calls share one AQuery and one progress dialog.
 */
package info.android.bdai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import info.android.bdai.model.citybean;
import info.android.bdai.model.statebean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Created in the constructor, so it exists before onCreate; shared by the state, city and
	 * registration calls.
	 */
	AQuery aq;
	/**
	 * Registration parameters; rebuilt on every submit, so values from an earlier attempt never
	 * carry over.
	 */
	HashMap<String, Object> hm;
	ImageView uploadidproof, uploadaddproof, uploadphoto;
	EditText custname, fathername, mobile, emailid, et_area,
			et_country, idproofno, et_username, et_password,
			et_pincode;
	Spinner et_state, et_city;
	/**
	 * status1 and message are filled by jsonparse from the registration reply; voterid_type_item
	 * is the label of the chosen ID proof type.
	 */
	String voterid_type_item, message, status1, selected_city,selected_state;
	/**
	 * JPEG bytes of the most recent picture, whichever slot it went to.
	 */
	private byte[] imageInByte;
	/**
	 * Request codes for startActivityForResult; together with SELECT_PICTURE they must stay
	 * distinct so each result matches exactly one branch in onActivityResult.
	 */
	final int CAMERA_CAPTURE = 1;
	final int CROP_PIC = 2;
	private Uri picUri;
	private File myfille;
	/**
	 * Slot the next picture fills: "1" ID proof, "2" address proof, "3" user photo.
	 */
	private String pic_id;
	private String image_Path = "";
	/**
	 * Files for the ID proof, address proof and user photo, sent as id_proof, address_proof and
	 * user_photo; null until a picture is set for that slot.
	 */
	File myfile,myfile1,profileimg_file;
	ProgressDialog pd;
	/**
	 * statelist holds spinner labels and state_idlist the matching beans at the same index; both
	 * start with a placeholder at position 0.
	 */
	ArrayList<String> statelist;
	ArrayList<statebean> state_idlist;

	ArrayList<String> citylist;
	ArrayList<citybean> city_idlist;
	private String selected_stateid,selected_cityid;
	private static final int SELECT_PICTURE = 1140;
	private static final int REQUEST_PICK_FILE = 12;
	private static final int REQUEST_PICK_FILE1 = 13;

	public RegisterActivity() {
		aq = new AQuery(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		uploadidproof = (ImageView) findViewById(R.id.uploadidproof);
		uploadaddproof = (ImageView) findViewById(R.id.uploadaddproof);
		uploadphoto = (ImageView) findViewById(R.id.uploadphoto);

		custname = (EditText) findViewById(R.id.ed_customername);
		fathername = (EditText) findViewById(R.id.ed_fathername);
		mobile = (EditText) findViewById(R.id.et_mobile);
		emailid = (EditText) findViewById(R.id.et_mail);

		et_area = (EditText) findViewById(R.id.et_area);
		et_city = (Spinner) findViewById(R.id.et_city);
		et_state = (Spinner) findViewById(R.id.ed_state);
		et_country = (EditText) findViewById(R.id.ed_country);
		idproofno = (EditText) findViewById(R.id.idproofno);
		et_username = (EditText) findViewById(R.id.ed_username);
		et_password = (EditText) findViewById(R.id.ed_password);
		et_pincode = (EditText) findViewById(R.id.ed_pincode);
		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		// The dialog must exist before state_service below hands it to AQuery.
		progressdialog();
		

		// Spinner click listener
		spinner.setOnItemSelectedListener(this);
		// All three spinners report to the same onItemSelected, which tells them apart by view id.
		et_state.setOnItemSelectedListener(this);
		et_city.setOnItemSelectedListener(this);

		// Spinner Drop down elements
		categories = new ArrayList<String>();
		// The first entry is a label, yet it is also a selectable value and can be sent as
		// idproof.
		categories.add("ID Proof");
		categories.add("Voter Id");
		categories.add("Electricity Bill");
		categories.add("Pan Card");
		categories.add("Driving Licence");

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		uploadidproof.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is shown without blocking, so pic_id is set before the user picks a
				// source and before any result comes back.
				selectImage();
				pic_id ="1";
			}
		});
		
		uploadaddproof.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectImage();
				pic_id ="2";
			}
		});
		
		uploadphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectImage();
				pic_id ="3";
			}
		});

		// States load once per creation; cities load only after a state is selected.
		state_service();
	}

	public void progressdialog() {

		pd = new ProgressDialog(this);
		pd.setMessage("Loading..");
		// Not cancelable, so the user can't dismiss it while a request is running.
		pd.setCancelable(false);

	}

	public void state_service() {
		String url = "http://shop.example/Webservices/state";
		aq.progress(pd).ajax(url, String.class, new AjaxCallback<String>() {

			public void callback(String url, String object, AjaxStatus status) {
				// A null body means the request returned nothing usable; the state spinner then
				// keeps whatever adapter it had.
				if (object != null) {
					state_jsonparse(object);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getApplicationContext(), R.layout.spinner_item,
							statelist);
					
					// Setting the adapter selects position 0, the placeholder, so onItemSelected
					// may fire with its id "state" before any real choice.
					et_state.setAdapter(adapter);
					

				} else {
					Toast.makeText(RegisterActivity.this, "server error",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/****************************** state Json Parse ********************************/

	public String state_jsonparse(String object) {
		// Expects {"state":[{"State":{"id":...,"state":...}}, ...]}. If the outer parse fails the
		// lists keep their previous contents; a failure partway leaves only the entries read so
		// far.
		try {

			JSONObject jobject = new JSONObject(object);
			JSONArray jsonarray = jobject.getJSONArray("state");

			statelist = new ArrayList<String>();
			state_idlist = new ArrayList<statebean>();
			
			// The placeholder at index 0 keeps labels and ids aligned with spinner positions, so
			// position 3 means statelist.get(3) and state_idlist.get(3).
			statebean state=new statebean("state", "state");
			state_idlist.add(state);
			statelist.add("--select state--");
	

			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject obj = jsonarray.getJSONObject(i).getJSONObject(
						"State");
				String stateid = obj.getString("id");
				String statename = obj.getString("state");
				
				
				statelist.add(statename);
				
				
								statebean sbean=new statebean(stateid, statename);
				state_idlist.add(sbean);
				
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Returns its input unchanged; callers use only the side effects on the lists.
		return object;

	}

	/****************Service call for registeration*****************/
	public void RegisterService() {
		// Reads every field at submit time; city and state are the ids from the bean lists, not
		// the displayed names.
		hm = new HashMap<String, Object>();
		hm.put("username", et_username.getText().toString());
		hm.put("password", et_password.getText().toString());
		hm.put("name", custname.getText().toString());
		hm.put("email_id", emailid.getText().toString());
		hm.put("mobile", mobile.getText().toString());
		hm.put("father_name", fathername.getText().toString());
		hm.put("address", et_area.getText().toString());
		hm.put("city", selected_cityid);
		hm.put("state", selected_stateid);
		hm.put("country", et_country.getText().toString());
		hm.put("idproof", voterid_type_item);
		hm.put("id_proof_detail", idproofno.getText().toString());
		// Each image File is null for any slot the user never filled.
		hm.put("id_proof", myfile);
		hm.put("address_proof",myfile1);
		hm.put("user_photo",profileimg_file);
		hm.put("pin_code", et_pincode.getText().toString());
		String url = "https://shop.example/Webservices/registration";
		// The reply is parsed into message and status1 before either is read below.
		aq.progress(pd).ajax(url, hm, String.class, new AjaxCallback<String>() {

			public void callback(String url, String object, AjaxStatus status) {
				if (object != null) {
					jsonparse(object);
					
					Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT)
					.show();
					
					// Only the exact string "true" counts as success; the server's message is
					// shown either way.
					if ("true".equals(status1)){
						
						Intent i = new Intent(getApplicationContext(),SignActivity.class);

					startActivity(i);
					// Finishing removes the form from the back stack, so Back from sign-in doesn't
					// return to it.
					finish();
					
				}
				}
				else{
					Toast.makeText(RegisterActivity.this, "server error", Toast.LENGTH_SHORT)
					.show();
				}
					
			}
		});
	}

	/**
	 * Offers camera, library or cancel; the tapped item is matched by its label, so renaming an
	 * entry in items means changing the matching check as well.
	 */
	private void selectImage() {

			final CharSequence[] items = { "Camera", "Library", "Cancel" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);		
			builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

			if (items[item].equals("Camera")) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera returns a small bitmap in the result extras, handled by the
				// CAMERA_CAPTURE branch.
				startActivityForResult(intent, CAMERA_CAPTURE);
				} 
			else if (items[item].equals("Library")) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
			// Locks the screen to portrait before the picker opens.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_PICTURE);
				} else if (items[item].equals("Cancel")) {
				dialog.dismiss();

			}

			}
		});

		builder.show();

	}

	/************* Image Capture Parameter ********/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as the user backing out, are ignored and the slot
		// stays unchanged.
		if (resultCode == RESULT_OK) {

			if (requestCode == SELECT_PICTURE) {
				// A library pick is not used directly; it goes to the system crop action, whose
				// result returns as CROP_PIC.
				Uri selectedImage = data.getData();
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(selectedImage, "image/*");

				

				// Asks for a square 96×96 crop returned inline as a bitmap in the "data" extra.
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);

				
				cropIntent.putExtra("outputX", 96);
				cropIntent.putExtra("outputY", 96);
				// retrieve data on return
				cropIntent.putExtra("return-data", true);
				// start the activity - we handle returning in onActivityResult
				startActivityForResult(cropIntent, CROP_PIC);
				
			}
			
			if (requestCode == CROP_PIC) {
				// get the returned data
				Bundle extras = data.getExtras();
				// get the cropped bitmap
				if (extras != null) {

				// The cropped bitmap is encoded as JPEG at quality 75, shown in the chosen slot
				// and saved through getImageUri to obtain a File for upload.
				Bitmap thePic = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				thePic.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				imageInByte = stream.toByteArray();
				if (pic_id == "1") {

					uploadidproof.setImageBitmap(thePic);
					// Stores the image in the MediaStore, then resolves that content URI to a
					// filesystem path for the upload map.
					myfile = new File(getRealPathFromURI(getImageUri(thePic),this));
				}
				if (pic_id == "2")

				{
					uploadaddproof.setImageBitmap(thePic);
					myfile1 = new File(getRealPathFromURI(getImageUri(thePic),this));
				}
				if (pic_id == "3")

				{
					uploadphoto.setImageBitmap(thePic);
					profileimg_file = new File(getRealPathFromURI(getImageUri(thePic),this));
				}
				}
				
			}

			if (requestCode == CAMERA_CAPTURE) {
				// Only the bitmap in the "data" extra is used below.
				picUri = data.getData();
				Bundle extras = data.getExtras();

				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");

					String root = Environment.getExternalStorageDirectory()
							.toString();
					File myDir = new File(root + "/dbaiimages");
					myDir.mkdirs();
					Random generator = new Random();
					int n = 1000000;
					// nextInt(1000000) yields 0 to 999999, so a draw of 42 gives "image42.jpg".
					n = generator.nextInt(n);

					image_Path = "image" + n + ".jpg";

				}

				Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
				// With no extras or no bitmap, the slot is left unchanged.
				if (bitmap == null) return;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Camera pictures are encoded at quality 70, crops at 75.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

				imageInByte = stream.toByteArray();


				if (pic_id == "1") {

					uploadidproof.setImageBitmap(bitmap);
					myfile = new File(getRealPathFromURI(getImageUri(bitmap),this));
				}
				if (pic_id == "2")

				{
					uploadaddproof.setImageBitmap(bitmap);
					myfile1 = new File(getRealPathFromURI(getImageUri(bitmap),this));	
				}
				if (pic_id == "3")

				{
					uploadphoto.setImageBitmap(bitmap);
					profileimg_file = new File(getRealPathFromURI(getImageUri(bitmap),this));
				}

			}

		}

	}
	/**
	 * Checks fields in a fixed order and flags only the first empty one, so an empty name hides a
	 * missing mobile until the name is filled. Father's name, area, country, ID details and images
	 * are not checked before RegisterService runs.
	 */
	public void SignINNew(View v){
		
		
		if (custname.getText().toString().isEmpty()) {
			custname.setError("Enter Customername");
			
		} else if (mobile.getText().toString().isEmpty()){
			mobile.setError("Enter Mobile No");
		}
		else if (emailid.getText().toString().isEmpty()) {
			emailid.setError("Enter mail id");
		}
		else if (et_pincode.getText().toString().isEmpty()){
			et_pincode.setError("Enter Pin");
		}
		
		else{
			RegisterService();
		} 
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) 
	{

		// Dispatches by spinner id; position indexes the bean list built alongside that spinner's
		// labels.
		switch (parent.getId()) {
		case R.id.ed_state:
			 selected_state = parent.getItemAtPosition(position).toString();
			 
			 // Selecting any state, the placeholder included, reloads the city spinner for that
			 // id.
			 selected_stateid = state_idlist.get(position).getStateid();
			 callcityquery(selected_stateid);

			break;

		case R.id.et_city:
			selected_city= parent.getItemAtPosition(position).toString();
			// Valid as long as city_idlist and the city adapter came from the same city_jsonparse
			// call.
			selected_cityid = city_idlist.get(position).getCityid();

			break;
			case R.id.spinner:
			voterid_type_item= parent.getItemAtPosition(position).toString();

			Toast.makeText(parent.getContext(),
					"Selected: " + voterid_type_item, Toast.LENGTH_LONG).show();

			break;

		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	List<String> categories;

	
	/***************service call for city**********/
	public void callcityquery(String stateid) 

	{
		HashMap<String, String> cityhash = new HashMap<String, String>();
		// The city service expects the state id under the key "id".
		cityhash.put("id", stateid);
		String url = "http://shop.example/Webservices/city";
		aq.progress(pd).ajax(url, cityhash, String.class,
				new AjaxCallback<String>() {

					public void callback(String url, String object,
							AjaxStatus status) {
						if (object != null) {
							city_jsonparse(object);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getApplicationContext(),
									R.layout.spinner_item, citylist);
						// Replacing the adapter resets the city spinner to its placeholder entry.
						et_city.setAdapter(adapter);

						} else {
							Toast.makeText(RegisterActivity.this,
									"server error", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	public String city_jsonparse(String object) {
		try {

			// Unlike state_jsonparse, the lists are reset before parsing, so a bad reply leaves
			// just the placeholder rather than the previous state's cities.
			citylist = new ArrayList<String>();
			city_idlist = new ArrayList<citybean>();
			
			citybean city=new citybean("city", "city");
			city_idlist.add(city);
			citylist.add("--select city--");
			JSONObject jobject = new JSONObject(object);
			// Expects {"city":[{"City":{"id":...,"city":...}}, ...]}.
			JSONArray jsonarray = jobject.getJSONArray("city");


	
			for (int i = 0; i < jsonarray.length(); i++) {

				JSONObject obj = jsonarray.getJSONObject(i).getJSONObject(
						"City");
				String cityid = obj.getString("id");
				String cityname = obj.getString("city");
				
				
				
				citylist.add(cityname);
				
				
				citybean cbean=new citybean(cityid, cityname);
				city_idlist.add(cbean);
				
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object;

	}
	public String jsonparse(String object) {
		try {

			// Reads return.message then return.status; if parsing fails, both keep values from an
			// earlier reply or stay null.
			JSONObject jobject = new JSONObject(object);
			JSONObject jobject1 = jobject.getJSONObject("return");
			
			message = jobject1.getString("message");
			status1 = jobject1.getString("status");


		} catch (JSONException e) {

			e.printStackTrace();
		}
		return object;

	}
	private Uri getImageUri(Bitmap inImage) {
	    
	       ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    
	       inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    
	       // Writes the bitmap into the shared MediaStore images collection titled "Title" and
	       // returns the content URI string it reports.
	       String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
	    
	       return Uri.parse(path);
	    
	}
	
	/**
	 * Maps a content URI to a filesystem path by reading the DATA column of its first row; without
	 * a cursor it falls back to the URI's own path.
	 */
	public String getRealPathFromURI(Uri contentURI, Context context) {
	    Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);     
	    if (cursor == null) { 
	    // No content provider row; fall back to the URI path
	       return contentURI.getPath();
	    } else { 
	       cursor.moveToFirst(); 
	       int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	       String result = cursor.getString(idx); 
	       // The path string is already copied out, so closing the cursor here is safe for the
	       // result.
	       cursor.close();
	       return result;
	    }
	
	}
	
}
