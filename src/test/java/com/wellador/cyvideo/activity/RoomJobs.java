/*
 * Opens VideoPlayerActivity_V1 on a given room, optionally after a login, and closes it again for
 * the live-room tests. openRoom builds and shows the activity, hands its last start intent to
 * LoginRoomService through a short bind, and posts message 4104. It then blocks until the wave
 * view hides. Each openRoom must be paired with leave, or the activity and its service stay in the
 * room.
 */
package com.wellador.cyvideo.activity;

import static com.wellador.cyvideo.JobTest.login;
import static com.wellador.cyvideo.JobTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.wellador.cyvideo.JobTest;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginRoomService;
import com.wellador.xiaocaobobo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Opens VideoPlayerActivity_V1 on a room of the stand-in servers and leaves it; shared by the live-room tests.
 * V1 binds and starts LoginRoomService by its implicit action. Robolectric (robolectric.bindRealServices, see pom.xml)
 * creates and binds the service the manifest names, but only records startService and keeps no network state: the
 * system's part done here is handing V1's start intent to the running service, then telling it the network is up
 * (message 4104), on which it logs in and LoginModel joins the room.
 */
public final class RoomJobs {

	/** Logs account (password 123456) in first unless it is null; returns once the room's video started (or its no-room view showed). */
	public static ActivityController<VideoPlayerActivity_V1> openRoom(int room, String account) {
		if (account != null)
			login(account, "123456");
		LiveTop top = new LiveTop();
		top.setChannelid(String.valueOf(room));
		// The host id is the room number minus 70000, for example 80001 gives host "10001".
		top.setHostid(String.valueOf(room - 70000));
		ActivityController<VideoPlayerActivity_V1> c = Robolectric.buildActivity(VideoPlayerActivity_V1.class,
				new Intent().putExtra("currentPlayerData", top)).setup();
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The last recorded start is taken as the activity's own start intent.
		final Intent start = started.get(started.size() - 1);
		app.bindService(start, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				((LoginRoomService.LoginRoomBinder) service).getService().onStartCommand(start, 0, 1);
				app.unbindService(this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Lets the bind and its connection callback run before the network message is posted.
		JobTest.idle();
		// what the service's ConnectivityReceiver posts when the platform hands it the network state
		MessageManager.getInstance().sendEmptyMessage(4104);
		View wave = c.get().findViewById(R.id.wave_view);
		// Returns only once the wave view is gone, either because the video started or because the
		// no-room view showed.
		waitUntil("room " + room + " joined: video or no-room view", () -> wave.getVisibility() == View.GONE);
		return c;
	}

	/** Leaves the room as the back key does: V1's onDestroy unbinds the service, which quits the room and logs out. */
	public static void leave(ActivityController<VideoPlayerActivity_V1> c) {
		// Pause, stop and destroy run in lifecycle order, and idle then lets the work they post
		// finish before the next test.
		c.pause().stop().destroy();
		JobTest.idle();
	}
}
