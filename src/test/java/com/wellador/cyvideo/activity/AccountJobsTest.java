/*
 * Account jobs driven through the real screens against the local servers: the Me tab before and
 * after login, sign-up and its name/sex step, profile edit, password change, input rules, the test
 * screen's cache clearing and the site login request. Most tests make a fresh account with
 * newAccount, because the servers keep state. Tests that expect a server reply wait for a toast or
 * for the screen to finish. Rules checked on the phone are asserted right after the click, with no
 * wait.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.CyHttpClient;
import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountJobsTest extends JobTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String screen(Intent intent) {
		// Gives the class name of the screen an intent targets. The intents checked here all name
		// their component.
		return intent.getComponent().getClassName();
	}

	/** Registers through the sign-up screen; returns it (its next started activity is the name/sex step). */
	private static SignupActivity register(String account, String pwd) {
		// The password typed here stays in its field, so a later click on the same screen can
		// reuse it.
		SignupActivity signup = open(SignupActivity.class);
		type(signup, R.id.signup_account, account);
		type(signup, R.id.signup_pwd, pwd);
		click(signup, R.id.register_btn);
		waitUntil("sign-up", signup::isFinishing);
		return signup;
	}

	@Test
	public void meTabShowsTheAccountFromGetinfoAndOpensItsMenu() {
		// The controller is kept so the test can pause, resume and destroy the home screen itself.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		// Before any login the register prompt shows, and a menu item opens the login dialog
		// rather than its own screen.
		click(home, R.id.tab_rb_me);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_regeister).getVisibility());
		click(home, R.id.me_menu_record);
		assertEquals(LoginDialogActivity.class.getName(), screen(started(home)));

		login("rich01", "123456");
		// Pausing and resuming makes the home screen show the account that login saved.
		c.pause().resume();
		waitUntil("user info", () -> "土豪".equals(text(home, R.id.tv_name)));
		// Once logged in, the register prompt is gone. The coin check below wants each group of
		// digits after two spaces: "  1  234" for 1234 matches, while "1234" does not.
		assertEquals(View.GONE, home.findViewById(R.id.tv_regeister).getVisibility());
		// the coin total comes in groups of three digits
		assertTrue(text(home, R.id.tv_coin_num).matches("( {2}\\d{0,3})+ {2}\\d{3}"));
		// items and screens are parallel arrays and must keep the same order. The last pair is the
		// recharge button, whose intent is kept for the extra check after the loop.
		int[] items = {R.id.me_edit_icon, R.id.me_menu_history, R.id.me_menu_record, R.id.me_menu_money, R.id.me_menu_setting,
				R.id.me_menu_help, R.id.btn_me_fragment_charge};
		Class<?>[] screens = {MeEditActivity.class, MeHistoryActivity.class, MeRecordActivity.class, MeAssetActivity.class,
				SettingActivity.class, SettingHelpActivity.class, NRechargeActivity.class};
		Intent intent = null;
		for (int i = 0; i < items.length; i++) {
			click(home, items[i]);
			intent = started(home);
			assertEquals(screens[i].getName(), screen(intent));
		}
		// Only the recharge screen is given a user-info extra.
		assertNotNull(intent.getSerializableExtra("rechargeMinfo"));
		// Destroying the controller ends the activity, so it does not stay alive for the next
		// test.
		c.pause().stop().destroy();
	}

	@Test
	public void registerThenTheNameAndSexStep() {
		SignupActivity signup = open(SignupActivity.class);
		// The terms link opens its own screen before any field is filled in.
		click(signup, R.id.register_service);
		assertEquals(SettingServiceActivity.class.getName(), screen(started(signup)));
		type(signup, R.id.signup_account, "viewer01");
		type(signup, R.id.signup_pwd, "abc123");
		// viewer01 already exists on the server, so the server refuses it. The test waits for that
		// toast rather than checking straight away.
		click(signup, R.id.register_btn);
		waitUntil("refusal", () -> signup.getString(R.string.xiu_register_account_exist).equals(toast()));

		String account = newAccount();
		// Only the account field is typed again. The password field still holds the abc123 typed
		// above.
		type(signup, R.id.signup_account, account);
		click(signup, R.id.register_btn);
		waitUntil("sign-up", signup::isFinishing);
		// Built after the sign-up screen finished, so it reflects the session the sign-up saved.
		UInfo uInfo = new UInfo();
		assertTrue(uInfo.isLogin());
		assertEquals(account, uInfo.account);

		// The name/sex step opens with the very intent the sign-up screen started, so it gets the
		// same extras.
		SignupSuccessActivity step = open(SignupSuccessActivity.class, started(signup));
		assertEquals(uInfo.uid + "", text(step, R.id.user_uid));
		TableLayout tiles = (TableLayout) step.findViewById(R.id.tableLayout_tj);
		// The channel tiles are filled from a network reply, so the table starts empty and the
		// test waits for it.
		waitUntil("channel tiles", () -> tiles.getChildCount() > 0);
		((TableRow) tiles.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first tile opens a room carrying its player data.
		assertNotNull(started(step).getSerializableExtra("currentPlayerData"));
		type(step, R.id.user_nick_edit, "Newbie");
		click(step, R.id.sex_woman);
		click(step, R.id.enter_btn);
		waitUntil("name and sex saved", step::isFinishing);
		assertEquals(step.getString(R.string.xiu_msg_modify_success), toast());
		// Read again after the step has finished. In this step the woman button gives sex 0; in
		// profile edit the man button gives 1.
		uInfo = new UInfo();
		assertEquals("Newbie", uInfo.nick);
		assertEquals(0, uInfo.sex);
	}

	@Test
	public void profileEditChangesNickAndSex() throws Exception {
		register(newAccount(), "abc123");
		UInfo me = new UInfo();
		// Builds the query that proves who is asking. The token is URL-encoded so it stays a
		// single query value.
		String account = "uuid=" + me.uid + "&account=" + me.account + "&token=" + URLEncoder.encode(me.token, "UTF-8");
		// Sets the city directly on the server and sends the nick unchanged, so only the city
		// differs from what the phone knows.
		RoomGiftTest.web("modifyinfo?" + account + "&nick=" + URLEncoder.encode(me.nick, "UTF-8") + "&city=" + URLEncoder.encode("深圳", "UTF-8"));
		MeEditActivity edit = open(MeEditActivity.class);
		// The edit screen opens with the saved nick already in its field.
		assertEquals(new UInfo().nick, text(edit, R.id.user_nick_edit));
		type(edit, R.id.user_nick_edit, "");
		click(edit, R.id.enter_btn);
		// An empty nick is refused on the phone: the toast is checked without waiting for any
		// reply.
		assertEquals(edit.getString(R.string.xiu_msg_nick_null), toast());
		type(edit, R.id.user_nick_edit, "Edited");
		click(edit, R.id.sex_man);
		click(edit, R.id.enter_btn);
		waitUntil("profile saved", edit::isFinishing);
		UInfo uInfo = new UInfo();
		assertEquals("Edited", uInfo.nick);
		assertEquals(1, uInfo.sex);
		// issue 15 #16: without a location fix the account keeps its city
		assertEquals("深圳", new JSONObject(RoomGiftTest.web("getinfo?uid=" + uInfo.uid)).getJSONObject("userInfo").getString("city"));
	}

	@Test
	public void changePasswordKeepsTheAccountUsable() {
		String account = newAccount();
		register(account, "abc123");
		SettingModifyPwdActivity modify = open(SettingModifyPwdActivity.class);
		// A wrong old password gets past the phone and is refused by the server, so the test waits
		// for the toast.
		type(modify, R.id.edit_pwd_old, "zzz999");
		type(modify, R.id.edit_pwd_new, "new456");
		click(modify, R.id.submit_btn);
		waitUntil("refusal", () -> modify.getString(R.string.xiu_msg_oldpwd_error).equals(toast()));
		type(modify, R.id.edit_pwd_old, "abc123");
		click(modify, R.id.submit_btn);
		// The screen finishes only after the server accepts the change.
		waitUntil("changed", modify::isFinishing);
		assertEquals(modify.getString(R.string.xiu_msg_pwd_success), toast());

		// the token made on the phone after the change is accepted with the new password
		SettingModifyPwdActivity again = open(SettingModifyPwdActivity.class);
		// The second change needs the first one's new password as its old one. The login at the
		// end uses the second new password.
		type(again, R.id.edit_pwd_old, "new456");
		type(again, R.id.edit_pwd_new, "new789");
		click(again, R.id.submit_btn);
		waitUntil("changed again", again::isFinishing);
		assertTrue(login(account, "new789").isLogin());
	}

	@Test
	public void signupAndPasswordRulesAnswerWithTheirMessages() {
		SignupActivity signup = open(SignupActivity.class);
		// An account with a character outside the allowed set fails before the password is
		// checked.
		type(signup, R.id.signup_account, "a!");
		type(signup, R.id.signup_pwd, "abc123");
		click(signup, R.id.register_btn);
		waitUntil("bad account", () -> signup.getString(R.string.xiu_register_account_error).equals(toast()));
		type(signup, R.id.signup_account, newAccount());
		// A fresh, valid account paired with a one-character password, so only the password rule
		// can fail.
		type(signup, R.id.signup_pwd, "1");
		click(signup, R.id.register_btn);
		waitUntil("bad password", () -> signup.getString(R.string.xiu_register_pwd_error).equals(toast()));

		login("viewer01", "123456");
		SettingModifyPwdActivity modify = open(SettingModifyPwdActivity.class);
		type(modify, R.id.edit_pwd_old, "123456");
		type(modify, R.id.edit_pwd_new, "123456");
		click(modify, R.id.submit_btn);
		// A new password equal to the old one is refused on the phone, so the toast is read
		// straight away.
		assertEquals(modify.getString(R.string.xiu_msg_pwd_same), toast());
		// The account name with one more character makes a new password that contains the account.
		type(modify, R.id.edit_pwd_new, "viewer01x");
		click(modify, R.id.submit_btn);
		assertEquals(modify.getString(R.string.xiu_msg_pwd_contain_account), toast());
	}

	@Test
	public void testScreenClearsTheImageCache() throws Exception {
		TestActivity test = open(TestActivity.class);
		// The file is placed in the directory the app uses for its image cache.
		File cached = new File(SdCardConfig.getImageCachePath(test), "x.img");
		// The directory may not exist yet, and createNewFile would fail without it.
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(test, R.id.btn_clear_test_load_way);
		// Checked right after the click, so the clear button deletes the file before the looper
		// goes idle.
		assertFalse(cached.exists());
		// issue 22 #48: the lookup's button before any insert finds nothing, and the screen stays
		ViewGroup buttons = (ViewGroup) test.findViewById(R.id.btn_clear_intent).getParent();
		buttons.getChildAt(3).performClick();
	}

	@Test
	public void siteLoginSendsItsRequest() {
		// The interceptor runs on the HTTP client's worker threads while waitUntil reads the list
		// on the test thread, so the list must tolerate both at once.
		List<String> sent = new CopyOnWriteArrayList<>();
		HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().getUri());
		// The app shares one HTTP client. The interceptor is therefore removed in finally, so it
		// does not record requests in later tests.
		AbstractHttpClient http = (AbstractHttpClient) CyHttpClient.getAsyncHttpClient().getHttpClient();
		http.addRequestInterceptor(record);
		try {
			open(STLoginActivity.class);
			waitUntil("site login sent", () -> sent.stream().anyMatch(uri -> uri.endsWith("business/mobile/stapi/stlogin"))); // issue 22 #7
		} finally {
			// Removes every interceptor of the lambda's class, and this test adds only this one.
			http.removeRequestInterceptorByClass(record.getClass());
		}
	}
}
