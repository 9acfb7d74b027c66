package info.android.bdai;

import static info.android.bdai.Jobs.await;
import static info.android.bdai.Jobs.shown;
import static info.android.bdai.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main screen, dashboard, change password. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void mainScreenShowsDashboardWhoseTilesOpenTheirScreens() {
		Jobs.signedIn("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shown(main) instanceof Dashboard);

		main.findViewById(R.id.profilebuttn).performClick();
		assertTrue(shown(main) instanceof Profile);
		back(main);
		assertTrue(shown(main) instanceof Dashboard);
		main.findViewById(R.id.smartcardbuttn).performClick();
		assertTrue(shown(main) instanceof SmartCard);
		back(main);
		assertTrue(shown(main) instanceof Dashboard);
		main.findViewById(R.id.productperchased).performClick();
		assertTrue(shown(main) instanceof ProductDetila);
		back(main);
		assertTrue(shown(main) instanceof Dashboard);
	}

	/** Back as Activity.onBackPressed does it on a phone: Robolectric's shadow of it only finishes. */
	private static void back(MainActivity main) {
		assertTrue(main.getFragmentManager().popBackStackImmediate());
	}

	@Test
	public void changePasswordChecksFieldsAndOldPassword() throws Exception {
		Jobs.signedIn("2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shadowOf(main).clickMenuItem(R.id.changepassword));
		assertTrue(shown(main) instanceof ChangePassword);

		main.findViewById(R.id.login_rout).performClick();
		assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
		type(main, R.id.oldpassword, "meena123");
		type(main, R.id.newpass, "meena456");
		type(main, R.id.renew_pass, "meena457");
		main.findViewById(R.id.login_rout).performClick();
		assertEquals("newpassword and renewPassword not match", ShadowToast.getTextOfLatestToast());

		type(main, R.id.renew_pass, "meena456");
		type(main, R.id.oldpassword, "wrong");
		main.findViewById(R.id.login_rout).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress instanceof ProgressDialog);
		await(() -> !progress.isShowing());
		assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());

		type(main, R.id.oldpassword, "meena123");
		main.findViewById(R.id.login_rout).performClick();
		await(() -> "Your Password change Successfully.."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(Jobs.post("http://shop.example/Webservices/login", "username=meena&password=meena456")
				.contains("\"status\":\"true\""));
	}
}
