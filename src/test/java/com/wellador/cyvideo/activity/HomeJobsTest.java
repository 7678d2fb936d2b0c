/*
 * Home-screen jobs driven against the local servers: tab switching and the double-Back exit,
 * rebuilding after a recreate, the live grid's filters and pull refresh, the banner, rank lists
 * with their popup and periods, search with its history, watch history, and followed hosts behind
 * a login. Lists are read by building each adapter row again, so they can be checked without any
 * layout pass. Rooms are recognised by the intent's target player and the LiveTop it carries in
 * "currentPlayerData". Server data is read straight from the site with web and ranks, so
 * expectations come from the same feeds the app loads. started() consumes each intent, so every
 * launch is read once.
 */
package com.wellador.cyvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.activity.fragment.AllLiveFragment;
import com.wellador.cyvideo.activity.fragment.LiveFragmentActivity;
import com.wellador.cyvideo.activity.fragment.MallFragmentActivity;
import com.wellador.cyvideo.activity.fragment.MeFragmentActivity;
import com.wellador.cyvideo.activity.fragment.RankFragmentActivity;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.database.bll.WatchHistoryBll;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.cyvideo.weight.UserInfoDialog;
import com.wellador.xiaocaobobo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The home jobs: tabs and exit, live list and banner, ranks, search, watch history, followed hosts. */
public class HomeJobsTest extends JobTest {

	/** The texts one view shows in every row of a list or grid. */
	static List<String> rows(AdapterView<?> list, int id) {
		// Each row is rebuilt with getView(i, null, list), so rows not yet on screen count too. A
		// list with no adapter gives an empty list.
		List<String> l = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		return l;
	}

	static void tap(AdapterView<?> list, int i) {
		// Uses the row's index for both position and id, and idles so the click's effects are done
		// on return.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	/** The room an intent opens: checks the player and returns the LiveTop it carries. */
	static LiveTop room(Intent intent, Class<?> player) {
		// Fails unless the intent targets the expected player.
		assertEquals(player.getName(), intent.getComponent().getClassName());
		return (LiveTop) intent.getSerializableExtra("currentPlayerData");
	}

	/** The one home tab on screen. */
	static Fragment shown(HomeActivity home) {
		// Only fragments in the home content area count. A second visible one fails the assertion,
		// and none at all gives null.
		Fragment shown = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f != null && f.getId() == R.id.tab_home_content && !f.isHidden()) {
				assertNull(shown);
				shown = f;
			}
		return shown;
	}

	static String web(String path) throws Exception {
		// Fetches a page from the same site the app uses and decodes the whole reply as UTF-8.
		return new String(new URL("http://www.videosite.example/" + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The names in a rank feed of the web stand-in, e.g. "flowerday". */
	static List<String> ranks(String name) throws Exception {
		List<String> l = new ArrayList<>();
		// The lazy group stops at the first closing tag.
		// "<username>a</username><username>b</username>" gives [a, b], not one long match.
		Matcher m = Pattern.compile("<username>(.*?)</username>").matcher(web("m/rank/" + name + ".xml"));
		while (m.find())
			l.add(m.group(1));
		return l;
	}

	@Test
	public void homeStartsOnLiveSwitchesTabsAndExitsOnTheSecondBack() {
		HomeActivity home = open(HomeActivity.class);
		// Kept so the test can later check that returning to the live tab shows this same
		// instance.
		Fragment live = shown(home);
		assertTrue(live instanceof AllLiveFragment);
		// issue 15 #2: the live tab's header leads to the search
		click(home, R.id.btn_live_home_search);
		assertEquals(SearchActivity.class.getName(), started(home).getComponent().getClassName());
		click(home, R.id.tab_rb_rank);
		assertTrue(shown(home) instanceof RankFragmentActivity);
		click(home, R.id.tab_rb_mall);
		assertTrue(shown(home) instanceof MallFragmentActivity);
		click(home, R.id.tab_rb_me);
		assertTrue(shown(home) instanceof MeFragmentActivity);
		click(home, R.id.tab_rb_live);
		// assertSame shows the live fragment was hidden and shown again, not created anew.
		assertSame(live, shown(home));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed and only warns with a toast. The activity keeps running.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(home.getString(R.string.xiu_msg_exit_system), toast());
		assertFalse(home.isFinishing());
		// the second Back within 2 s ends the process: stop System.exit here
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				// The status is put in the message so the catch can check the exit code was 0.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally, so later code in the JVM can exit normally.
			System.setSecurityManager(null);
		}
		// The activity was told to finish before exit was called, since it is finishing even
		// though the exit was blocked.
		assertTrue(home.isFinishing());
	}

	@Test
	public void aRecreatedHomeKeepsItsTabAndTheTabBarFollows() {
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		click(c.get(), R.id.tab_rb_mall);
		c.recreate(); // a rotation
		idle();
		// After recreate the controller holds a new activity. The one fetched before the rotation
		// is stale.
		HomeActivity home = c.get();
		assertTrue(shown(home) instanceof MallFragmentActivity);
		assertTrue(((CompoundButton) home.findViewById(R.id.tab_rb_mall)).isChecked()); // issue 22 #4
		click(home, R.id.tab_rb_live);
		assertTrue(shown(home) instanceof AllLiveFragment);
	}

	@Test
	public void liveListFiltersRefreshesAndOpensTheTappedRoom() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		GridView grid = home.findViewById(R.id.gv_live);
		// The hot list has six rooms. The two filters below split them into two and four.
		waitUntil("live list", () -> grid.getAdapter().getCount() == 6);
		assertEquals(List.of("小草莓", "阿杰", "Luna", "夏天", "木木", "DJ Max"), rows(grid, R.id.tv_live_host_name));
		click(home, R.id.rb_live_computer);
		assertEquals(List.of("阿杰", "夏天"), rows(grid, R.id.tv_live_host_name));
		// Index 1 of the filtered grid, not of the full list: the filter changes which room a
		// position opens.
		tap(grid, 1);
		assertEquals("80004", room(started(home), VideoPlayerActivity_V1.class).getChannelid());
		click(home, R.id.rb_live_phone);
		assertEquals(List.of("小草莓", "Luna", "木木", "DJ Max"), rows(grid, R.id.tv_live_host_name));
		tap(grid, 2);
		assertEquals("木木", room(started(home), VideoPlayerActivity_V1.class).getHostname());
		// Goes back to the full list, so the refresh below acts on it.
		click(home, R.id.rb_live_hot);

		// pull-down refresh without a network: the lists are dropped and the toast says why
		AllLiveFragment live = (AllLiveFragment) shown(home);
		ConnectivityManager network = home.getSystemService(ConnectivityManager.class);
		// The current network is saved so it can be put back after the offline pull.
		NetworkInfo was = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		pullDown(live);
		// With no network the toast appears at once, before any request is made.
		assertEquals(home.getString(R.string.xiu_msg_no_network), toast());
		// issue 15 #3: the grid follows the emptied lists
		assertEquals(0, grid.getChildCount());
		// with the network back, the next pull (after the header's bounce-back, as a user's) loads the lists again
		shadowOf(network).setActiveNetworkInfo(was);
		// Moves the main looper's clock 500 ms forward so the header finishes returning before the
		// next pull starts.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		pullDown(live);
		waitUntil("lives again", () -> grid.getAdapter().getCount() == 6);
		// issue 24 #11: two loads at once (as a pull during the first one) list each PC host once
		click(home, R.id.rb_live_computer);
		// Two loads started back to back, the way a second pull during a load would start them.
		// The list must still hold each PC host once.
		live.requestData();
		live.requestData();
		// The loads run on their own threads, which idling the looper cannot finish, so the test
		// sleeps before idling.
		Thread.sleep(2000); // both loads' threads are done
		idle();
		assertEquals(List.of("阿杰", "夏天"), rows(grid, R.id.tv_live_host_name));
	}

	@Test
	public void liveTabAnswerComingAfterTheHomeScreenClosedIsDropped() throws Exception {
		// A logged-in user makes the pay banner ask the server for user info rather than open the
		// login screen.
		login("viewer01", "123456");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ViewPager pager = home.get().findViewById(R.id.vp_all_live);
		// The banner is ready once it has an adapter and both of its pages.
		waitUntil("banner", () -> pager.getAdapter() != null && pager.getChildCount() == 2);
		// issue 24: the pay banner asks for the user's info, which comes after the user has left
		pager.getChildAt(1).performClick();
		// The home screen is destroyed before the user-info reply arrives. The test passes if
		// delivering that late reply in the idle throws nothing.
		home.pause().stop().destroy();
		Thread.sleep(2000); // the answer is in
		idle();
	}

	private static void pullDown(AllLiveFragment live) {
		// Positions are given in dp and scaled by density. At density 2 the drag goes through y =
		// 20, 80, 100 and 1800, always at x = 100, with all times 0.
		float dp = live.getResources().getDisplayMetrics().density;
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}})
			live.mPullRefreshScrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1] * dp, 0));
		idle();
	}

	@Test
	public void bannerOpensTheRoomAndThePayBannerRechargesOnlyWhenLoggedIn() {
		// Starting logged out makes the pay banner send the user to the login screen first.
		new UInfo().clearLogin();
		HomeActivity home = open(HomeActivity.class);
		ViewPager pager = home.findViewById(R.id.vp_all_live);
		waitUntil("banner", () -> pager.getAdapter() != null && pager.getChildCount() == 2);
		// One indicator dot per banner page.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.lin_vp_point)).getChildCount());
		pager.getChildAt(0).performClick();
		assertEquals("80001", room(started(home), VideoPlayerActivity_V1.class).getChannelid());
		pager.getChildAt(1).performClick();
		assertEquals(LoginDialogActivity.class.getName(), started(home).getComponent().getClassName());

		login("viewer01", "123456");
		pager.getChildAt(1).performClick();
		// A one-slot array lets the lambda keep the intent. started() consumes it, so a second
		// call would return a different one or null.
		Intent[] recharge = new Intent[1];
		waitUntil("recharge", () -> (recharge[0] = started(home)) != null);
		assertEquals(NRechargeActivity.class.getName(), recharge[0].getComponent().getClassName());
		assertEquals("小白", ((UserInfoM) recharge[0].getSerializableExtra("rechargeMinfo")).getUserInfoBasic().getNick());
	}

	@Test
	public void rankTypesAndPeriodsLoadTheirListsAndRowsOpenTheRoomOrTheProfile() throws Exception {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_rb_rank);
		ListView list = home.findViewById(R.id.lv_rank);
		TextView title = home.findViewById(R.id.tv_title_rank);
		// The rank tab opens on the follow ranking and loads it right away.
		waitUntil("follow rank", () -> list.getAdapter().getCount() > 0);
		assertEquals(home.getString(R.string.xiu_ilive_follow), title.getText().toString());

		click(home, R.id.lin_rank_title);
		// The type chooser is a popup window, found as the latest one the application shadow has
		// seen.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View choices = pop.getContentView();
		// the current type is marked in the colour itself, not its resource id (issue 11, 17)
		assertEquals(home.getResources().getColor(R.color.xiu_redpacket_blue), ((TextView) choices.findViewById(R.id.follow_text)).getCurrentTextColor());
		// Tapping the popup's background closes it without changing the type.
		choices.findViewById(R.id.rank_pop_bg).performClick();
		assertFalse(pop.isShowing());
		click(home, R.id.lin_rank_title);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flower_text).performClick();
		assertEquals(home.getString(R.string.home_rank_flower), title.getText().toString());
		// a new type loads the period whose tab is checked: week
		List<String> week = ranks("flowerweek");
		waitUntil("flowers of the week", () -> rows(list, R.id.tv_rank_list_user_name).equals(week));
		// The day and week feeds differ, so seeing the week list proves the period tab was used,
		// not just any flower feed.
		assertFalse(ranks("flowerday").equals(week));
		for (String period : new String[] {"day", "all"}) {
			// Day and all are the other two period tabs. Each click must load its own feed.
			click(home, period.equals("day") ? R.id.rank_tab_day : R.id.rank_tab_all);
			List<String> feed = ranks("flower" + period);
			waitUntil("flowers of " + period, () -> rows(list, R.id.tv_rank_list_user_name).equals(feed));
		}
		assertFalse(ranks("flowerday").equals(ranks("flowerall")));
		// In the flower ranking the top row opens that host's room.
		tap(list, 0);
		LiveTop top = room(started(home), VideoPlayerActivity_V1.class);
		assertEquals("80006/10006/DJ Max", top.getChannelid() + "/" + top.getHostid() + "/" + top.getHostname());
		reopensFromTheWatchHistory(top, VideoPlayerActivity_V1.class);

		// the treasure list ranks spenders: a row shows the profile instead of a room
		click(home, R.id.lin_rank_title);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.treasure_text).performClick();
		// The treasure ranking lists users, not hosts. The wait ends when the expected user heads
		// the list.
		waitUntil("treasure", () -> rows(list, R.id.tv_rank_list_user_name).indexOf("土豪") == 0);
		tap(list, 0);
		waitUntil("profile", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UserInfoDialog && d.isShowing()));
		// A treasure row shows a dialog only. No activity is started.
		assertNull(started(home));
	}

	@Test
	public void searchOpensTheTappedRoomAndKeepsAHistory() {
		// Clears stored search terms so the history starts empty.
		new UInfo().removeSearched();
		SearchActivity search = open(SearchActivity.class);
		View history = search.findViewById(R.id.my_search_record_layout);
		ListView results = search.findViewById(R.id.my_search_list), kept = search.findViewById(R.id.my_search_record_list);
		click(search, R.id.btn_search);
		// Searching with an empty field stores no term.
		assertFalse(new UInfo().hasSearched());

		type(search, R.id.input_content, "luna");
		click(search, R.id.btn_search);
		waitUntil("results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
		assertEquals(List.of("Luna"), rows(results, R.id.search_item_name));
		tap(results, 0);
		// the player reads the room as a LiveTop (issue 11, 1)
		LiveTop top = room(started(search), VideoPlayerActivity.class);
		assertEquals("80003/Luna", top.getChannelid() + "/" + top.getHostname());
		reopensFromTheWatchHistory(top, VideoPlayerActivity.class);

		type(search, R.id.input_content, "nobody");
		click(search, R.id.btn_search);
		TextView status = search.findViewById(R.id.error_textview);
		// The no-data message is shown in the status view rather than as a toast.
		waitUntil("no data", () -> search.getString(R.string.xiu_search_nodata).equals(status.getText().toString()));

		type(search, R.id.input_content, "");
		// Clearing the input brings back the history panel.
		assertEquals(View.VISIBLE, history.getVisibility());
		// Terms are listed in the order they were searched.
		assertEquals(List.of("luna", "nobody"), rows(kept, R.id.search_item_text));
		// Each history row has its own delete button. This removes only the second term.
		kept.getAdapter().getView(1, null, kept).findViewById(R.id.search_item_del).performClick();
		assertEquals(List.of("luna"), rows(kept, R.id.search_item_text));
		// Tapping a kept term runs that search again, and a hit hides the status view.
		kept.getAdapter().getView(0, null, kept).findViewById(R.id.search_item_text).performClick();
		waitUntil("search again", () -> rows(results, R.id.search_item_name).equals(List.of("Luna")) && status.getVisibility() == View.GONE);

		// issue 15 #4: a search that is part of an entry leaves that entry whole, and so does its deletion
		type(search, R.id.input_content, "lun");
		// A term that is a prefix of a kept one is stored as a separate entry.
		click(search, R.id.btn_search);
		type(search, R.id.input_content, "");
		idle();
		assertEquals(View.GONE, results.getVisibility()); // issue 15 #5: the history shows alone
		assertEquals(List.of("luna", "lun"), rows(kept, R.id.search_item_text));
		// Deleting the shorter term removes only that entry and leaves the longer one whole.
		kept.getAdapter().getView(1, null, kept).findViewById(R.id.search_item_del).performClick();
		assertEquals(List.of("luna"), rows(kept, R.id.search_item_text));
		// The clear button empties the stored history as well as the list.
		click(search, R.id.my_search_record_clear);
		assertFalse(new UInfo().hasSearched());
	}

	/** issue 15 #6: the room as the player stores it in the watch history reopens from there in the same player. */
	static void reopensFromTheWatchHistory(LiveTop top, Class<?> player) {
		WatchHistoryBll bll = new WatchHistoryBll(RuntimeEnvironment.getApplication());
		// Emptying the history first makes the inserted room row 0.
		bll.deleteHistory();
		bll.insertHistoryInfo(top);
		MeHistoryActivity history = open(MeHistoryActivity.class);
		tap(history.findViewById(R.id.gv_me_history), 0);
		// Only the channel id is compared between the stored room and the one reopened.
		assertEquals(top.getChannelid(), room(started(history), player).getChannelid());
	}

	@Test
	public void watchHistoryListsTheRoomsOpenedOnceEachAndClears() {
		WatchHistoryBll bll = new WatchHistoryBll(RuntimeEnvironment.getApplication());
		bll.deleteHistory();
		// The third row repeats the first. The isExists guard keeps one entry per channel.
		for (String[] r : new String[][] {{"80001", "小草莓", "1"}, {"80002", "阿杰", "2"}, {"80001", "小草莓", "1"}}) {
			LiveTop top = new LiveTop();
			top.setChannelid(r[0]);
			top.setHostname(r[1]);
			top.setFromtype(r[2]);
			if (!bll.isExists(top.getChannelid())) // as a player does when the room opens
				bll.insertHistoryInfo(top);
		}
		MeHistoryActivity history = open(MeHistoryActivity.class);
		GridView grid = history.findViewById(R.id.gv_me_history);
		assertEquals(List.of("小草莓", "阿杰"), rows(grid, R.id.tv_live_host_name));
		tap(grid, 0);
		// A room whose fromtype is "1" is expected to open in VideoPlayerActivity, and one whose
		// fromtype is "2" in VideoPlayerActivity_V1.
		assertEquals("80001", room(started(history), VideoPlayerActivity.class).getChannelid());
		tap(grid, 1);
		assertEquals("80002", room(started(history), VideoPlayerActivity_V1.class).getChannelid());
		click(history, R.id.tv_me_history_clear);
		// Clearing empties the grid at once and deletes the rows from the database.
		assertEquals(0, grid.getAdapter().getCount());
		assertFalse(bll.isExists("80001"));
	}

	@Test
	public void followedHostsAskForALoginThenListTheFollowsAndOpenTheRoom() throws Exception {
		new UInfo().clearLogin();
		// With no login the followed-hosts screen starts the login dialog and shows no loading
		// dialog.
		assertEquals(LoginDialogActivity.class.getName(), started(open(MeRecordActivity.class)).getComponent().getClassName());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // issue 22 #6: no loading dialog left up

		String account = newAccount();
		// The account is registered and made to follow host 10002 through the site itself, before
		// the phone logs in.
		JSONObject session = new JSONObject(web("business/mobile/api/register?account=" + account + "&pwd=123456"));
		// The token is URL-encoded so it travels as a single query value.
		web("business/mobile/api/followme?uid=" + session.getJSONObject("user").getInt("uid") + "&singerUid=10002&token=" + URLEncoder.encode(session.getString("token"), "UTF-8"));
		login(account, "123456");
		MeRecordActivity record = open(MeRecordActivity.class);
		GridView grid = record.findViewById(R.id.gv_me_record);
		// The followed-hosts grid fills from a network reply and should hold exactly the one
		// followed host.
		waitUntil("follows", () -> grid.getAdapter().getCount() == 1);
		assertEquals(List.of("阿杰"), rows(grid, R.id.tv_live_host_name));
		tap(grid, 0);
		LiveTop top = room(started(record), VideoPlayerActivity_V1.class);
		assertEquals("80002/10002", top.getChannelid() + "/" + top.getHostid());

		// the two-tab live screen: its follows tab needs a login, a cancelled one goes back to all lives
		new UInfo().clearLogin();
		// A bare FragmentActivity hosts the two-tab live fragment, so its tabs can be tested
		// outside the home screen.
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = screen.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragmentActivity.newInstance("live")).commit();
		idle();
		// Tapping the follows tab while logged out starts the login dialog.
		click(host, R.id.rb_title_record_fragment);
		Intent ask = started(host);
		LoginDialogActivity dialog = open(LoginDialogActivity.class, ask);
		dialog.onBackPressed();
		// The dialog's own result code is handed back to the host as if the dialog had returned.
		// Back sets a result that leaves the live tab checked.
		shadowOf(host).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
		idle();
		assertTrue(((CompoundButton) host.findViewById(R.id.rb_title_live_fragment)).isChecked());
		// issue 24 #13: nor does a login screen that ends with no result of its own open the follows tab
		click(host, R.id.rb_title_record_fragment);
		// A cancel with no data must also leave the follows tab closed.
		shadowOf(host).receiveResult(started(host), Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(((CompoundButton) host.findViewById(R.id.rb_title_live_fragment)).isChecked());

		click(host, R.id.rb_title_record_fragment);
		ask = started(host);
		dialog = open(LoginDialogActivity.class, ask);
		type(dialog, R.id.login_account, account);
		type(dialog, R.id.login_pwd, "123456");
		click(dialog, R.id.login_btn);
		waitUntil("login", dialog::isFinishing);
		// This time the dialog finished after a login, and its result opens the follows tab.
		shadowOf(host).receiveResult(ask, shadowOf(dialog).getResultCode(), null);
		// The follows grid exists only once that tab is created, so the wait checks it exists
		// before reading its rows.
		waitUntil("follows tab", () -> host.findViewById(R.id.gv_live_attention) != null
				&& rows(host.findViewById(R.id.gv_live_attention), R.id.tv_live_host_name).equals(List.of("阿杰")));

		// issue 24 #34, #51: logged out meanwhile, the follows tab asks for a login once when it shows again, leaves no
		// loading dialog, and asks no more when the user comes back without logging in
		new UInfo().clearLogin();
		// Drains every launch still queued, so the checks below see only what the resume starts.
		while (started(host) != null)
			;
		LongSupplier loading = () -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadDialog && d.isShowing()).count();
		// Dialogs shown earlier stay in the shadow's list, so the count is compared with this
		// starting point.
		long was = loading.getAsLong();
		screen.pause().resume();
		idle();
		// The first resume after logging out asks for a login exactly once.
		assertEquals(LoginDialogActivity.class.getName(), started(host).getComponent().getClassName());
		assertEquals(was, loading.getAsLong());
		screen.pause().resume();
		idle();
		// A second resume without logging in starts nothing.
		assertNull(started(host));
	}

	@Test
	public void liveTabsScreenMadeAgainKeepsOneOfEachPage() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, LiveFragmentActivity.newInstance("live")).commit();
		idle();
		// issue 24 #33: the pages the fragment manager brings back are the ones shown, with no second set beside them
		screen.recreate();
		// After the recreate exactly one AllLiveFragment must exist and be visible. Its hidden
		// flags then read [false]; a second copy would add another entry.
		idle();
		// one live page, and it shows
		assertEquals(List.of(false), screen.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof AllLiveFragment).map(Fragment::isHidden).collect(Collectors.toList()));
	}
}
