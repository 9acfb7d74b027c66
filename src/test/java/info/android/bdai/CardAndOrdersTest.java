package info.android.bdai;

import static info.android.bdai.Jobs.await;
import static info.android.bdai.Jobs.nextStarted;
import static info.android.bdai.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Smart card, products purchased. */
@RunWith(RobolectricTestRunner.class)
public class CardAndOrdersTest {

	@Test
	public void smartCardShowsCardWithComputedAmounts() throws Exception {
		MainActivity main = open("1", R.id.smartcardbuttn);
		await(() -> text(main, R.id.cust_no).equals("SC1001"));
		assertEquals("Ravi Kumar", text(main, R.id.tv_choldername));
		assertEquals("5000.00", text(main, R.id.tv_subamount));
		assertEquals("1306.50", text(main, R.id.tv_perchesed));
		assertEquals("3693.50", text(main, R.id.tv_remsub_amount));
	}

	@Test
	public void customerWithoutCardOrOrdersGetsNoRecordFound() throws Exception {
		open("2", R.id.smartcardbuttn);
		await(() -> "No Record Found".equals(title()));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		MainActivity main = open("2", R.id.productperchased);
		await(() -> "No Record Found".equals(title()));
		assertEquals(null, ((ListView) main.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void ordersListOpensTheTappedOrdersLines() throws Exception {
		MainActivity main = open("1", R.id.productperchased);
		ListView orders = main.findViewById(R.id.list);
		await(() -> orders.getAdapter() != null);
		assertEquals(2, orders.getCount());
		View second = orders.getAdapter().getView(1, null, orders);
		assertEquals("Tea 250g, Coconut oil 1l", cell(second, R.id.product));
		assertEquals("Total: 530.00", cell(second, R.id.amount));

		shadowOf(orders).performItemClick(1);
		Intent detail = nextStarted(main);
		assertEquals(Productdetail.class.getName(), detail.getComponent().getClassName());
		Activity lines = Robolectric.buildActivity(Productdetail.class, detail).setup().get();
		ListView list = lines.findViewById(R.id.product_list);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		View line = list.getAdapter().getView(1, null, list);
		assertEquals("Coconut oil 1l", cell(line, R.id.product));
		assertEquals("Rate: 210.00", cell(line, R.id.info));
		assertEquals("Amount: 420.00", cell(line, R.id.amount));
	}

	private static MainActivity open(String userid, int tile) {
		Jobs.signedIn(userid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tile).performClick();
		Jobs.shown(main);
		return main;
	}

	private static CharSequence title() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	private static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
