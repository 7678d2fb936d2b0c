package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.xiaocaobobo.R;

import org.junit.Test;

public class LoginTest extends JobTest {

	@Test
	public void loginSavesTheAccountAndAWrongPasswordIsRefused() {
		LoginDialogActivity dialog = open(LoginDialogActivity.class);
		click(dialog, R.id.login_btn);
		assertEquals(dialog.getString(R.string.xiu_login_account_null), toast());
		type(dialog, R.id.login_account, "viewer01");
		type(dialog, R.id.login_pwd, "wrong1");
		click(dialog, R.id.login_btn);
		waitUntil("refusal", () -> dialog.getString(R.string.xiu_login_failed).equals(toast()));
		assertTrue(!dialog.isFinishing());

		UInfo uInfo = login("viewer01", "123456");
		assertTrue(uInfo.isLogin());
		assertEquals("viewer01", uInfo.account);
	}
}
