package info.android.bdai;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new Dashboard()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.changepassword) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.frame_container, new ChangePassword());
			ft.addToBackStack(null);
			ft.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
