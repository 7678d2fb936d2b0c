/*
 * Drives the settings screens through the shared JobTest helpers: the push toggle before and after
 * a login, a bind the server refuses, the about, help and terms pages, and the feedback form. Each
 * test opens its screens fresh and checks results it can observe, such as preferences, dialogs,
 * toasts, loaded URLs and requests sent. Steps that go through the server are polled with
 * waitUntil rather than asserted at once.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.CyHttpClient;
import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.app.AppSharedPreference;
import com.wellador.cyvideo.app.VideoApp;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingJobsTest extends JobTest {

	/**
	 * Reads a TextView's current text; the cast assumes the id belongs to a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pushToggleBindsThenSwitchesTheLiveReminder() {
		// Without a login the toggle only starts the login screen, so no preference changes yet.
		SettingActivity out = open(SettingActivity.class);
		click(out, R.id.radio_notify);
		assertEquals(LoginDialogActivity.class.getName(), started(out).getComponent().getClassName());

		login("viewer01", "123456");
		AppSharedPreference prefs = VideoApp.instance.getSharedPreference();
		// A new SettingActivity is opened after the login, so the toggle is pressed on a screen
		// that starts with the user logged in.
		SettingActivity settings = open(SettingActivity.class);
		click(settings, R.id.radio_notify);
		// The flag changes only after the request behind each press completes, hence polling on
		// both the on and the off transition.
		waitUntil("reminder on", () -> prefs.getBoolean("liveNotificationFlag"));
		click(settings, R.id.radio_notify);
		waitUntil("reminder off", () -> !prefs.getBoolean("liveNotificationFlag"));
	}

	@Test
	public void aRefusedBindClosesTheLoadingDialog() throws Exception {
		// A fresh account keeps the password change away from viewer01, which the other tests log
		// in with.
		String account = newAccount();
		HomeJobsTest.web("business/mobile/api/register?account=" + account + "&pwd=123456");
		// The token is URL-encoded in the next request because it may hold characters that are
		// reserved in a query string.
		UInfo me = login(account, "123456");
		// the password changed on another phone: the token kept here is refused
		HomeJobsTest.web("business/mobile/api/modifypwd?uid=" + me.uid + "&token=" + URLEncoder.encode(me.token, "UTF-8") + "&oldpwd=123456&newpwd=654321");
		SettingActivity settings = open(SettingActivity.class);
		click(settings, R.id.radio_notify);
		// The loading dialog is captured right after the press, before the refusal returns, so the
		// wait proves that the failure path dismisses it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadDialog);
		waitUntil("loading dialog closed", () -> !loading.isShowing()); // issue 22 #8
	}

	@Test
	public void aboutHelpAndTermsPages() throws Exception {
		SettingActivity settings = open(SettingActivity.class);
		click(settings, R.id.me_setting_about);
		SettingAboutActivity about = open(SettingAboutActivity.class, started(settings));
		assertEquals(about.getString(R.string.xiu_about_title), text(about, R.id.title_text));

		SettingHelpActivity help = open(SettingHelpActivity.class);
		WebView page = (WebView) help.findViewById(R.id.webview);
		assertEquals(Api.FAQ_RequestUrl, shadowOf(page).getLastLoadedUrl());
		// the page's "contact" button calls demo.clickOnAndroid(), which WebView exposes only when annotated
		Object demo = shadowOf(page).getJavascriptInterface("demo");
		// The method is looked up on the object's runtime class and made accessible because that
		// class need not be public; the annotation check matters because WebView hides unannotated
		// methods from the page.
		Method call = demo.getClass().getMethod("clickOnAndroid");
		assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
		call.setAccessible(true);
		call.invoke(demo);
		// The call's effect reaches the WebView through the UI thread, so the looper must run
		// before the last loaded URL changes.
		idle();
		assertEquals("javascript:wave()", shadowOf(page).getLastLoadedUrl());

		SettingServiceActivity terms = open(SettingServiceActivity.class);
		assertEquals(terms.getString(R.string.acc_about_service), text(terms, R.id.title_text)); // issue 15 #17
		assertEquals(Api.Service_RequestUrl, shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void feedbackIsSentThenThanked() {
		SettingFeedBackActivity feedback = open(SettingFeedBackActivity.class);
		type(feedback, R.id.content_edittext, "hi");
		click(feedback, R.id.submit_btn);
		// "hi" is too short to send, so the first submit only shows the length toast.
		assertEquals(feedback.getString(R.string.xiu_msg_feedback_content_length), toast());
		type(feedback, R.id.content_edittext, "more hosts at night");
		// The counter shows what is left: 19 characters typed leaves 161, so it counts down from
		// 180.
		assertEquals("161", text(feedback, R.id.count_textview));

		// A copy-on-write list, because the interceptor adds from the HTTP client's worker thread
		// while the test thread reads.
		List<String> sent = new CopyOnWriteArrayList<>();
		HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().getUri());
		AbstractHttpClient http = (AbstractHttpClient) CyHttpClient.getAsyncHttpClient().getHttpClient();
		http.addRequestInterceptor(record);
		try {
			click(feedback, R.id.submit_btn);
			waitUntil("thanks", () -> ShadowDialog.getLatestDialog() != null);
		} finally {
			// Removed in finally because the async client is shared by every test; removal goes by
			// the lambda's class.
			http.removeRequestInterceptorByClass(record.getClass());
		}
		assertTrue(sent.toString(), sent.stream().anyMatch(uri -> uri.endsWith("business/mobile/api/feedback")));
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals(feedback.getString(R.string.xiu_me_feedback_msg), ((TextView) thanks.findViewById(R.id.dialog_msg)).getText().toString());
		// Confirming the thank-you dialog finishes the feedback screen.
		thanks.findViewById(R.id.dialog_submit).performClick();
		idle();
		assertTrue(feedback.isFinishing());
	}
}
