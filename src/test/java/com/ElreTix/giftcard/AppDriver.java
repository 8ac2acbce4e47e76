package com.ElreTix.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.SettingDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app's screens as a user would: starts them, types, clicks, follows started intents
 * and waits for the screens' own worker threads.
 */
final class AppDriver {
	private AppDriver() {
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Builds the activity that {@code from} started last and checks it is {@code screen}, and that
	 * the worker thread that started it has ended.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		assertWorkerEnded();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** From the home menu, opens {@code menu}, then its row {@code row}. */
	static <T extends Activity> T open(String menu, Class<? extends Activity> list, String row, Class<T> screen) {
		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		clickRow(home, menu);
		Activity menuScreen = follow(home, list);
		clickRow(menuScreen, row);
		return follow(menuScreen, screen);
	}

	/** Types into a field; null leaves the field as it is. */
	static void type(Activity screen, int id, String text) {
		if (text != null) {
			((TextView) screen.findViewById(id)).setText(text);
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idleMain();
	}

	/** Clicks the list row that shows {@code label}. */
	static void clickRow(Activity screen, String label) {
		ListView list = screen.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				View row = list.getChildAt(i - list.getFirstVisiblePosition());
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				idleMain();
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + rows(screen));
	}

	static java.util.List<String> rows(Activity screen) {
		ListView list = screen.findViewById(android.R.id.list);
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((String) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/** Clicks a button whose work runs on the screen's own looper thread, and waits for it. */
	static void clickAndWait(Activity screen, int id) {
		click(screen, id);
		finishWorker();
	}

	/** The newest worker thread named "name" that {@link #finishWorker} waited for. */
	private static Thread worker;

	/**
	 * Waits until the newest worker thread named "name" has done its work: it has ended, or it
	 * serves the dialog it showed in Looper.loop().
	 */
	static void finishWorker() {
		long deadline = System.currentTimeMillis() + 30000;
		worker = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("name") && (worker == null || thread.getId() > worker.getId())) {
				worker = thread;
			}
		}
		while (worker != null && worker.isAlive() && !inLooperLoop(worker)) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("worker thread never finished its work");
			}
		}
		idleMain();
	}

	/** Checks that the last worker thread ends by itself, as it must once its work is shown. */
	static void assertWorkerEnded() {
		if (worker != null) {
			try {
				worker.join(10000);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			assertFalse("worker thread still runs after its work", worker.isAlive());
			worker = null;
		}
	}

	private static boolean inLooperLoop(Thread thread) {
		for (StackTraceElement frame : thread.getStackTrace()) {
			if (frame.getClassName().equals(Looper.class.getName()) && frame.getMethodName().equals("loop")) {
				return true;
			}
		}
		return false;
	}

	static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The message of the alert dialog shown since the last call, or null when none is showing. The
	 * dialog is then closed as its OK button would, and the worker thread that showed it must end.
	 */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		assertWorkerEnded();
		idleMain();
		return message;
	}

	/** The HTML that a WebViewActivity shows. */
	static String page(Activity webViewActivity) {
		WebView view = webViewActivity.findViewById(R.id.webView1);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("database", Context.MODE_PRIVATE);
	}

	/** Stores the IDs and the defaults the app writes on its first run. */
	static void configure(String merchantId, String terminalId) {
		new SettingDetails(Robolectric.buildActivity(Activity.class).get()).activateFirstRun();
		settings().edit().putString("merchantId", merchantId).putString("terminalId", terminalId)
				.commit();
	}

	/** Takes the device off its network and returns that network. */
	static NetworkInfo goOffline() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		goOnline(null);
		return network;
	}

	static void goOnline(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
