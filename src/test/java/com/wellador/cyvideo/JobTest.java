/*
 * Helpers that all the job tests share. The local servers are started once per class through
 * stubs/start.sh. Each helper that changes the screen runs the main looper afterwards, so work the
 * app posted is done before the test looks. waitUntil also sleeps between checks, so replies made
 * on other threads can reach the looper. The servers keep their state between tests, so newAccount
 * gives each test a name nobody has used, and login drives the real login dialog.
 */
package com.wellador.cyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.xiaocaobobo.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Shared by the job tests: starts the stand-in servers in stubs/ once, opens and drives screens, and runs the main
 * looper while the app's HTTP and TCP replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * Counter added to each account name, so two names made in the same millisecond still differ.
	 * It only ever grows while the test JVM runs.
	 */
	private static int accounts;

	@BeforeClass
	public static void startServers() throws Exception {
		// Blocks until the script exits. Any nonzero exit status fails the whole class before its
		// first test runs.
		assertEquals(0, new ProcessBuilder("bash", "stubs/start.sh").inheritIO().start().waitFor());
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The condition is checked after an idle, so one that already holds returns at once. The
		// deadline is tested only after a failed check, so the last look still counts. The 20 ms
		// sleep gives background threads time to post their results to the looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T open(Class<T> activity) {
		return open(activity, null);
	}

	public static <T extends Activity> T open(Class<T> activity, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. The idle after it
		// runs whatever those steps posted.
		T a = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return a;
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that the given one started last, or null. */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A fresh account name: the servers keep their state between tests. */
	public static String newAccount() {
		// Keeps the last six digits of the clock and adds the counter. A clock ending in 123456 on
		// the third call gives "t123456x3".
		return "t" + (System.currentTimeMillis() % 1000000) + "x" + (++accounts);
	}

	/** Logs in through the app's own login dialog and returns the saved account. */
	public static UInfo login(String account, String pwd) {
		LoginDialogActivity dialog = open(LoginDialogActivity.class);
		type(dialog, R.id.login_account, account);
		type(dialog, R.id.login_pwd, pwd);
		click(dialog, R.id.login_btn);
		// The login is over only once the dialog finishes. The UInfo returned is built after that
		// point.
		waitUntil("login", dialog::isFinishing);
		return new UInfo();
	}
}
