package info.android.bdai;

import static info.android.bdai.Jobs.await;
import static info.android.bdai.Jobs.nextStarted;
import static info.android.bdai.Jobs.text;
import static info.android.bdai.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profile, profile update. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileShowsCustomerAndOpensUpdateWithTheValues() throws Exception {
		MainActivity main = openProfile("1");
		await(() -> text(main, R.id.cname).equals("Ravi Kumar"));
		assertEquals("9847012345", text(main, R.id.mobno));
		assertEquals("Kochi", text(main, R.id.city));
		assertEquals("Kerala", text(main, R.id.state));
		assertEquals("MG Road", text(main, R.id.village));

		main.findViewById(R.id.updateprofile).performClick();
		Intent update = nextStarted(main);
		assertEquals(Profileupdate.class.getName(), update.getComponent().getClassName());
		assertEquals("Ravi Kumar", update.getStringExtra("cname"));
		assertEquals("ravi@mail.example", update.getStringExtra("email"));
	}

	@Test
	public void profileUpdateChecksFieldsAndStateThenPostsChange() throws Exception {
		Jobs.signedIn("2");
		Intent intent = new Intent().putExtra("cname", "Meena Devi").putExtra("fname", "Raman")
				.putExtra("mobile", "9443012345").putExtra("email", "meena@mail.example")
				.putExtra("village", "Anna Nagar").putExtra("country", "India");
		Profileupdate update = Robolectric.buildActivity(Profileupdate.class, intent).setup().get();
		assertEquals("Raman", text(update, R.id.fname));
		Spinner state = update.findViewById(R.id.state_spin);
		Spinner city = update.findViewById(R.id.city_spin);
		await(() -> city.getAdapter() != null);

		update.findViewById(R.id.updateprofile).performClick();
		assertEquals("Please select state and city", ShadowToast.getTextOfLatestToast());
		type(update, R.id.mobno, "");
		update.findViewById(R.id.updateprofile).performClick();
		assertEquals("Please fill required fields", ShadowToast.getTextOfLatestToast());

		type(update, R.id.mobno, "9443099999");
		state.setSelection(1, false);
		await(() -> city.getCount() == 3);
		city.setSelection(2);
		shadowOf(update.getMainLooper()).idle();
		update.findViewById(R.id.updateprofile).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(update).getComponent().getClassName());

		MainActivity main = openProfile("2");
		await(() -> text(main, R.id.city).equals("Thrissur"));
		assertEquals("Meena Devi", text(main, R.id.cname));
		assertEquals("9443099999", text(main, R.id.mobno));
		assertEquals("Kerala", text(main, R.id.state));
	}

	private static MainActivity openProfile(String userid) {
		Jobs.signedIn(userid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.profilebuttn).performClick();
		Jobs.shown(main);
		return main;
	}
}
