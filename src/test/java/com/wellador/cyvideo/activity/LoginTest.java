/*
 * Drives the login dialog and the settings screen through their views, then checks the login that
 * a fresh UInfo reads back. The first test covers the refusals, a cancel and a correct login. An
 * empty account is refused at once. A wrong password is refused after a wait, with the dialog left
 * open. Cancel sets RESULT_CANCEL, and a correct login finishes with result code 2 and stores the
 * account. The second test shows that logout while logged off leads to the login dialog. While
 * logged in it asks first: cancel keeps the login, and submit clears it, resets the room uid and
 * closes settings.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.xiaocaobobo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends JobTest {

	@Test
	public void loginSavesTheAccountAndAWrongPasswordIsRefused() {
		LoginDialogActivity dialog = open(LoginDialogActivity.class);
		click(dialog, R.id.login_btn);
		// The empty-account check answers without any wait, so its toast can be asserted right
		// after the click.
		assertEquals(dialog.getString(R.string.xiu_login_account_null), toast());
		type(dialog, R.id.login_account, "viewer01");
		type(dialog, R.id.login_pwd, "wrong1");
		click(dialog, R.id.login_btn);
		// The wrong password is only answered later, so the test waits for the failure toast
		// instead of asserting it at once.
		waitUntil("refusal", () -> dialog.getString(R.string.xiu_login_failed).equals(toast()));
		assertTrue(!dialog.isFinishing());
		// callers read 2 as logged in and 0 as plain Back: cancel answers neither
		click(dialog, R.id.login_cancel);
		assertEquals(LoginDialogActivity.RESULT_CANCEL, shadowOf(dialog).getResultCode());

		LoginDialogActivity again = open(LoginDialogActivity.class);
		type(again, R.id.login_account, "viewer01");
		type(again, R.id.login_pwd, "123456");
		click(again, R.id.login_btn);
		waitUntil("login", again::isFinishing);
		assertEquals(2, shadowOf(again).getResultCode());
		// A new UInfo reads the stored login, so the dialog must have saved the account and not
		// only held it.
		UInfo uInfo = new UInfo();
		assertTrue(uInfo.isLogin());
		assertEquals("viewer01", uInfo.account);
	}

	@Test
	public void logoutAsksFirstThenClearsTheAccount() {
		SettingActivity out = open(SettingActivity.class);
		assertEquals(out.getString(R.string.xiu_login), ((TextView) out.findViewById(R.id.logout_btn)).getText().toString());
		click(out, R.id.logout_btn);
		assertEquals(LoginDialogActivity.class.getName(), started(out).getComponent().getClassName());

		login("viewer01", "123456");
		SettingActivity settings = open(SettingActivity.class);
		click(settings, R.id.logout_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancle).performClick();
		assertTrue(new UInfo().isLogin());
		click(settings, R.id.logout_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_submit).performClick();
		idle();
		assertEquals(settings.getString(R.string.xiu_msg_logout_success), toast());
		UInfo uInfo = new UInfo();
		assertFalse(uInfo.isLogin());
		// After logout RoomModel falls back to the anonymous uid that UInfo keeps.
		assertEquals(uInfo.anonymousUid, RoomModel.getInstance().getUID());
		assertTrue(settings.isFinishing());
	}
}
