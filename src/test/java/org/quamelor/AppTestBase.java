/*
 * Base class for the Robolectric tests. The web-service replacement is started before each test
 * class, and static helpers drive screens the way a user and the system would. Robolectric only
 * records the Intents an activity starts, so next() takes the latest recorded Intent and builds
 * the target activity from it, which chains the screens together. fromMenu and fromMember build on
 * next(). Answers from worker threads reach the UI through the main looper, so loaded and
 * waitUntil idle that looper between polls, and login state is shared through the goodigologindata
 * preferences.
 */
package org.quamelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;
import org.quamelor.huiyuan.HuiyuanActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceReplacement;

/** Starts the web-service replacement and plays the system's part between the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startService() throws Exception {
		WebServiceReplacement.start();
	}

	/** Runs the steps with the web service out of reach, as when the network is down. */
	protected static void offline(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		// Setting the proxy port to 1 makes connections through the configured proxy fail.
		// ConnWebService and HttpUtil then take their failure paths and return null or "".
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			// The old value is restored in finally, so an assertion failing inside steps does not
			// leave later tests offline.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Whether a progress dialog is still on screen. */
	protected static boolean progressShowing() {
		// getShownDialogs also lists dialogs that have since been dismissed, which is why
		// isShowing is checked as well.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Idles the main looper, so that worker threads' answers arrive, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		// The condition is checked before each round, and there are at most 400 rounds of 25 ms,
		// which is about 10 seconds of sleep plus the idling time.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One last idle lets a message posted during the final sleep arrive. The assert makes a
		// timeout fail loudly instead of passing silently.
		idle();
		assertTrue("condition not reached", condition.getAsBoolean());
	}

	protected static void idle() {
		// idle() only runs tasks that are already due; messages posted with a delay need idleFor,
		// as the splash tests use.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates the screen that the given one started last, from its recorded Intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the Intent it returns, so each call to next consumes one
		// recorded start. If nothing was started, the call on intent fails with
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the new activity through create, start, postCreate and resume and makes it
		// visible, so its views and any requests it starts in onCreate exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the main menu, clicks a tile and creates the screen it starts. */
	protected static <T extends Activity> T fromMenu(int tile, Class<T> type) {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		clickItem((GridView) menu.findViewById(R.id.menuitem), tile);
		return next(menu, type);
	}

	/** Opens the member menu from the main menu, clicks a tile and creates the screen it starts. */
	protected static <T extends Activity> T fromMember(int tile, Class<T> type) {
		// Tile 4 of the main menu is the member menu.
		HuiyuanActivity member = fromMenu(4, HuiyuanActivity.class);
		clickItem((GridView) member.findViewById(R.id.menuitem), tile);
		return next(member, type);
	}

	/** The member login token as LogInfoActivity stores it. */
	protected static final String MEMBER = "13800000001##20##100";

	protected static void logIn(String token) {
		// commit() writes synchronously, so a screen created right afterwards already sees the
		// token.
		RuntimeEnvironment.getApplication().getSharedPreferences("goodigologindata", Context.MODE_PRIVATE).edit()
				.putString("verify", token).commit();
	}

	protected static String storedLogin() {
		// Returns null when no login is stored, for example after logout has removed the key.
		return RuntimeEnvironment.getApplication().getSharedPreferences("goodigologindata", Context.MODE_PRIVATE).getString("verify", null);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		// Taking a root view lets a test read views inside list rows, which are not found through
		// the activity's own findViewById.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The screen's list, once the worker thread's answer has filled it. */
	protected static ListView loaded(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	protected static View row(ListView list, int position) {
		// A fresh row is built with no recycled view, so it reflects the adapter's current data.
		// Listeners that the adapter sets on the row are live, so clicking its children works.
		return list.getAdapter().getView(position, null, list);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs the work the click posted to the main thread.
		idle();
	}

	protected static void clickItem(AdapterView<?> view, int position) {
		// The position is also passed as the row id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		idle();
	}

	/** The message of the latest alert dialog, or null. */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog without a message yields the text "null" here, not null.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static String toast() {
		// Returns null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
