package info.android.bdai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: waiting for the app's server calls, the stored user, and a look at the backend stand-in. */
final class Jobs {
	private Jobs() {
	}

	/** Runs the main looper, where AQuery posts its callbacks, until done holds; at most 15 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Stores a signed-in user as SignActivity does. */
	static void signedIn(String userid) {
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE).edit()
				.putString(Constants.USERID, userid).commit();
	}

	/** The next activity started from the application (the splash) or from the given one, waited for. */
	static Intent nextStarted(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = from == null
				? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				: shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static Fragment shown(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Posts a form to the backend stand-in outside the app, to see what it stored. */
	static String post(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
