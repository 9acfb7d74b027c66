package info.android.bdai;

import static info.android.bdai.Jobs.await;
import static info.android.bdai.Jobs.nextStarted;
import static info.android.bdai.Jobs.text;
import static info.android.bdai.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, sign in, open registration, register. */
@RunWith(RobolectricTestRunner.class)
public class StartSignInRegisterTest {

	@Test
	public void splashOpensSignInWithoutStoredUserAndMainScreenWithOne() throws Exception {
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(SignActivity.class.getName(), nextStarted(null).getComponent().getClassName());

		Jobs.signedIn("1");
		Robolectric.buildActivity(Splash.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted(null).getComponent().getClassName());
	}

	@Test
	public void signInChecksFieldsAndServerAnswerThenStoresUser() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		sign.findViewById(R.id.signin).performClick();
		assertEquals("Please fill required fields", ShadowToast.getTextOfLatestToast());

		type(sign, R.id.username, "ravi");
		type(sign, R.id.password, "wrong");
		sign.findViewById(R.id.signin).performClick();
		await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", stored(Constants.USERID));

		type(sign, R.id.password, "ravi123");
		sign.findViewById(R.id.signin).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(sign).getComponent().getClassName());
		assertEquals("1", stored(Constants.USERID));
		assertEquals("ravi", stored(Constants.USERNAME));
	}

	@Test
	public void signInOpensRegistration() throws Exception {
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		sign.findViewById(R.id.register).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted(sign).getComponent().getClassName());
	}

	@Test
	public void registrationFillsStatesAndCitiesChecksNameAndPostsCustomerWithPhoto() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Spinner state = register.findViewById(R.id.ed_state);
		Spinner city = register.findViewById(R.id.et_city);
		await(() -> city.getAdapter() != null);
		assertEquals("Tamil Nadu", state.getItemAtPosition(2));
		state.setSelection(2, false);
		await(() -> city.getCount() == 3);
		assertEquals("Madurai", city.getItemAtPosition(2));
		city.setSelection(2);

		register.SignINNew(null);
		assertEquals("Enter Customername", ((EditText) register.findViewById(R.id.ed_customername)).getError());

		ImageView photo = register.findViewById(R.id.uploadphoto);
		photo.performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		Intent camera = shadowOf(register).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(register).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals(picture, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		type(register, R.id.ed_customername, "Anil Nair");
		type(register, R.id.et_mobile, "9895012345");
		type(register, R.id.et_mail, "anil@mail.example");
		type(register, R.id.ed_pincode, "625001");
		type(register, R.id.ed_username, "ravi");
		type(register, R.id.ed_password, "anil123");
		register.SignINNew(null);
		await(() -> "Username already exists".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		type(register, R.id.ed_username, "anil");
		register.SignINNew(null);
		assertEquals(SignActivity.class.getName(), nextStarted(register).getComponent().getClassName());
		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());

		String login = Jobs.post("http://shop.example/Webservices/login", "username=anil&password=anil123");
		assertTrue(login, login.contains("\"status\":\"true\""));
		String id = login.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
		String profile = Jobs.post("http://shop.example/Webservices/customerprofile", "id=" + id);
		assertTrue(profile, profile.contains("\"city\":\"Madurai\"") && profile.matches(".*\"user_photo\":\"[^\"]+\\.jpg\".*"));
	}

	private static String stored(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE)
				.getString(key, "0");
	}
}
