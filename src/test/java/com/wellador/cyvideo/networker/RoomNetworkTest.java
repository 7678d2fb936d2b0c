/*
 * Drives the socket layer the rooms use, against stub servers started once by a script and against
 * local sockets into which the test writes raw frames. Communication reports connection results,
 * received frames and drops through callbacks. Every callback here posts into the single queue q,
 * and the tests read it back in order with a time limit. Helpers build the 13-byte little-endian
 * frame header, run the key exchange on a channel, and send a request then wait for its reply. The
 * last test drives LoginRoomService's login through failing servers and watches its result
 * message.
 */
package com.wellador.cyvideo.networker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.wellador.cyvideo.config.Config;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginModel;
import com.wellador.cyvideo.model.login.LoginRoomService;
import com.wellador.cyvideo.model.room.SessionLbs;
import com.wellador.cyvideo.protocol.OpensslProxy;
import com.wellador.cyvideo.protocol.Packet;
import com.wellador.cyvideo.protocol.Protocol;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The TCP chain through NetTransportWorker, CYProtoHandler and libprotohandler against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RoomNetworkTest {
	/**
	 * Connect results, drops ("dropped"), reply objects and login results all land here; an item
	 * left unread would be taken by the next read.
	 */
	private final BlockingQueue<Object> q = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startServers() throws Exception {
		// The stubs must be up before any test connects; a non-zero exit fails the whole class.
		assertEquals(0, new ProcessBuilder("bash", "stubs/start.sh").inheritIO().start().waitFor());
	}

	@Test
	public void keyExchangeLoginAndRoomAddressThenJoin() throws Exception {
		Communication lbs = new Communication("lbs");
		AccessIps ips = new AccessIps();
		// Once connected, AccessIps asks over the same socket for the login addresses and reports
		// true when it has some.
		lbs.connect(new InetSocketAddress(Config.getLoginLBSUrl(), Config.LoginLbsPort), ok -> {
			ips.setCommunication(lbs);
			ips.getIps(q::add);
		}, () -> q.add("dropped"));
		assertEquals(true, next());

		Communication login = connect(ips.getNext());
		// The login socket gets its cipher on the login channel before the account packet is sent.
		exchangeKeys(login, OpensslProxy.LOGIN_CHANNEL);
		Protocol.PLogin3ByAccount account = new Protocol.PLogin3ByAccount();
		account.ba = true;
		account.type = 1;
		account.version = 100;
		account.info = "123";
		account.pack();
		Protocol.PLoginRes res = reply(login, account, new Protocol.PLoginRes(), Protocol.PLoginRes.uri);
		// 200 is the success code; the uid returned here is the one the room join must use.
		assertEquals(200, res.res);
		int uid = res.uid;

		SessionLbs sessionLbs = new SessionLbs(login);
		sessionLbs.getIps(424242, q::add);
		// An unknown room number gives false.
		assertEquals(false, next());
		sessionLbs.getIps(80001, q::add);
		assertEquals(true, next());
		// Taken through the login connection, which stays in use after the room socket opens.
		InetSocketAddress roomAddress = (InetSocketAddress) sessionLbs.getNext();
		assertEquals("127.0.0.1", roomAddress.getHostString());
		// issue 23 #23: past the last address the list starts again
		assertEquals(roomAddress, sessionLbs.getNext());

		// the room socket runs its own cipher (channel 2) while the login one goes on
		Communication room = connect(roomAddress);
		exchangeKeys(room, OpensslProxy.ROOM_CHANNEL);
		Protocol.PRealJoinChannel join = new Protocol.PRealJoinChannel();
		join.uid = uid;
		join.sid = 80001;
		join.ssid = 1;
		join.version = 529539164;
		join.pack();
		Protocol.PZRealJoinChannelRes joined = reply(room, join, new Protocol.PZRealJoinChannelRes(), Protocol.PZRealJoinChannelRes.uri);
		assertEquals(80001, joined.sid);
		assertEquals(10001, joined.ownerUid);
		// The joining user is the last entry in the partner list the reply carries.
		assertEquals(uid, joined.partners.get(joined.partners.size() - 1).uid);
		sessionLbs.getIps(80002, q::add);
		// The login connection still answers room-address requests after the room socket has its
		// own cipher.
		assertEquals(true, next());
		room.disconnect();
		login.disconnect();
		lbs.disconnect();
		// Closing the sockets from this side reports no drop, so nothing more reaches the queue.
		assertEquals(null, q.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void splitAndJoinedFramesAreHandedOnWholeAndADropIsReported() throws Exception {
		// A loopback server socket lets the test write the bytes in whatever pieces it chooses.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Communication c = new Communication("split");
		c.connect(server.getLocalSocketAddress(), ok -> q.add(ok), () -> q.add("dropped"));
		Socket s = server.accept();
		assertEquals(true, next());
		Protocol.PSessionLbsRes res = new Protocol.PSessionLbsRes();
		IProtoListener listener = new IProtoListener() {
			public void handleProtoTimeout(long seqno) {
			}

			public void handleProto(long seqno, byte[] data) {
				q.add(data);
			}
		};
		// Listeners are registered per uri on the handler singleton, so this one must be
		// unregistered at the end or later tests would feed it too.
		CYProtoHandler.getInstance().RegisterRecListener(Protocol.PSessionLbsRes.uri, listener);
		byte[] one = sessionLbsRes(7, "room.example"), two = sessionLbsRes(8, "127.0.0.1");
		OutputStream out = s.getOutputStream();
		// The first frame is written in three pieces: 2 bytes of the length, then up to byte 11
		// inside the 13-byte header, then the rest; after each partial piece and 50 ms nothing may
		// have been handed on.
		for (int[] cut : new int[][] {{0, 2}, {2, 11}, {11, one.length}}) {
			out.write(one, cut[0], cut[1] - cut[0]);
			out.flush();
			Thread.sleep(50);
			if (cut[1] < one.length)
				assertEquals(null, q.poll());
		}
		res.unpack((byte[]) next());
		assertEquals("room.example", res.ip);
		assertEquals(3003, (int) res.ports.get(0));
		// Two frames in one write come out as two, in order: sid 8 first, then the first frame
		// again.
		out.write(concat(two, one));
		res = new Protocol.PSessionLbsRes();
		res.unpack((byte[]) next());
		assertEquals(8, res.sid);
		// The data handed on is the frame without its 4-byte length field, so its size is the
		// frame's length minus 4.
		assertEquals(one.length - 4, ((byte[]) next()).length);
		s.close();
		// Closing the peer's socket is reported through the drop callback.
		assertEquals("dropped", next());
		CYProtoHandler.getInstance().UnregisterRecListener(listener);
		server.close();
	}

	/** issue 23 #24, #38: a port above 32767 in the route and the room-address replies. */
	@Test
	public void portsAbove32767ReachTheAddresses() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Communication c = connect(server.getLocalSocketAddress());
		Socket s = server.accept();
		AccessIps ips = new AccessIps();
		ips.setCommunication(c);
		ips.getIps(q::add);
		// The route reply carries port 50000, which as a short is stored as -15536; the address
		// must read it back unsigned, as 50000.
		s.getOutputStream().write(frame(Protocol.PRouteLinkDRes.uri, routeRes("127.0.0.1", 50000)));
		assertEquals(true, next());
		assertEquals(50000, ((InetSocketAddress) ips.getNext()).getPort());
		SessionLbs sessionLbs = new SessionLbs(c);
		sessionLbs.getIps(80001, q::add);
		Packet p = new Packet();
		p.putInt(80001);
		p.putInt(80001);
		p.putString("127.0.0.1");
		p.putString("key");
		p.putInt(1);
		// The same port in the room-address reply, which must also be read back unsigned.
		p.putShort((short) 50000);
		s.getOutputStream().write(frame(Protocol.PSessionLbsRes.uri, p));
		assertEquals(true, next());
		assertEquals(50000, ((InetSocketAddress) sessionLbs.getNext()).getPort());
		c.disconnect();
		s.close();
		server.close();
	}

	/**
	 * issue 23 #21, #37, #56, #59, #55, #47: the service's login (message 4104) against a gateway that refuses, an
	 * access address that refuses, a gateway that never answers and an access server that never answers: each ends in
	 * CANNOT_CONNECT and the next 4104 logs in again; the service's network receiver goes with the service.
	 */
	@Test
	public void aLoginThatCannotConnectSaysSoAndTheNextOneStarts() throws Exception {
		// The count of connectivity receivers before the service exists; it must be the same after
		// destroy, so the service's receiver goes with it.
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
		ServiceController<LoginRoomService> service = Robolectric.buildService(LoginRoomService.class).create();
		IMessageHandler results = msg -> q.add(msg.obj);
		MessageFilter filter = new MessageFilter();
		// Only message 4118 passes the filter, and the test expects its obj to be the
		// LoginModel.LoginResult of each attempt.
		filter.addMessageId(4118);
		MessageManager.getInstance().registMessageHandler(results, filter);
		int port = Config.LoginLbsPort;
		// A backlog of 4 lets these sockets queue connections that the test accepts later, or
		// never.
		ServerSocket gateway = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
		ServerSocket silent = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Closed at once so its port refuses connections; it is used first as the gateway, then as
		// an access address.
		closed.close();
		try {
			// Config.LoginLbsPort is static and shared, so it is restored in finally whatever
			// happens.
			Config.LoginLbsPort = closed.getLocalPort();
			login(service);
			cannotConnect();
			Config.LoginLbsPort = gateway.getLocalPort();
			// The access addresses tried in turn: a port that refuses, 0 meaning the gateway sends
			// no route at all, and a port that accepts but never answers.
			for (int access : new int[] { closed.getLocalPort(), 0, silent.getLocalPort() }) {
				login(service);
				// taken under the lock, before the login's thread runs
				assertTrue(LoginModel.isLogining);
				// Each attempt makes one connection to the gateway, accepted here so that its
				// reply can be written or withheld.
				Socket s = gateway.accept();
				if (access != 0) // else the gateway never answers
					s.getOutputStream().write(frame(Protocol.PRouteLinkDRes.uri, routeRes("127.0.0.1", access)));
				cannotConnect();
				s.close();
			}
		} finally {
			Config.LoginLbsPort = port;
			MessageManager.getInstance().unregistMessageHandler(results);
			service.destroy();
			gateway.close();
			silent.close();
		}
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
	}

	/** What the network-up message does in the service. */
	private static void login(ServiceController<LoginRoomService> service) {
		// The message is handed straight to the service's handleMessage instead of being posted,
		// so the login starts on the test's thread.
		Message up = Message.obtain();
		up.what = 4104;
		service.get().handleMessage(up);
	}

	private void cannotConnect() throws InterruptedException {
		// Waits up to 15 s, longer than next(), because a server that never answers ends only on
		// the login's own timeout; isLogining must then be false so the next 4104 can start a
		// login.
		assertEquals(LoginModel.LoginResult.CANNOT_CONNECT, q.poll(15, TimeUnit.SECONDS));
		assertFalse(LoginModel.isLogining);
	}

	private Object next() throws InterruptedException {
		// Gives null after 10 s with nothing queued, which the asserts then report as a mismatch.
		return q.poll(10, TimeUnit.SECONDS);
	}

	private Communication connect(java.net.SocketAddress address) throws InterruptedException {
		Communication c = new Communication("test");
		// The connection result and any drop both go to q; the assert makes a successful connect a
		// precondition for the callers.
		c.connect(address, ok -> q.add(ok), () -> q.add("dropped"));
		assertEquals(true, next());
		return c;
	}

	/** As LoginModel and RoomModel do it: PExchangeKey in clear, then the channel's cipher. */
	private void exchangeKeys(Communication c, int channel) throws InterruptedException {
		// Buffers for generateKey to fill: a 64-byte key and the 1-byte e.
		byte[] pub = new byte[64], e = new byte[1];
		OpensslProxy.generateKey(pub, e, channel);
		Protocol.PExchangeKey key = new Protocol.PExchangeKey();
		key.publicKey = pub;
		key.e = e;
		key.pack();
		// Channel 0 sends the key packet in the clear; only after the server's session key is
		// installed does the channel switch, so everything after it uses that channel's cipher.
		c.setChannelID(0);
		Protocol.PExchangeKeyRes res = reply(c, key, new Protocol.PExchangeKeyRes(), Protocol.PExchangeKeyRes.uri);
		assertEquals(200, res.rescode());
		OpensslProxy.setencSessionKey(res.encSessionKey, channel);
		c.setChannelID(channel);
	}

	@SuppressWarnings("unchecked")
	private <T extends Protocol> T reply(Communication c, Protocol request, final T res, int uri) throws InterruptedException {
		c.sendPacket(request, uri, new IProtoListener() {
			public void handleProtoTimeout(long seqno) {
			}

			public void handleProto(long seqno, byte[] data) {
				// The listener removes itself on the first reply, so a later packet with the same
				// uri does not unpack into the same object again.
				CYProtoHandler.getInstance().UnregisterRecListener(this);
				res.unpack(data);
				q.add(res);
			}
		});
		// Returns whatever q yields next, so this relies on nothing else being queued while the
		// reply is awaited.
		return (T) next();
	}

	private static byte[] sessionLbsRes(int sid, String ip) {
		Packet p = new Packet();
		p.putInt(sid);
		p.putInt(sid);
		p.putString(ip);
		p.putString("key");
		p.putInt(1);
		p.putShort((short) 3003);
		// The header holds the total length including its own 13 bytes, then the uri, a zero
		// short, the short 200 and a 1 byte, all little-endian; frame() builds the same header for
		// any body.
		return concat(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).putInt(13 + p.length()).putInt(Protocol.PSessionLbsRes.uri)
				.putShort((short) 0).putShort((short) 200).put((byte) 1).array(), p.toByteArray());
	}

	/** PRouteLinkDRes: the access server's ip and one port. */
	private static Packet routeRes(String ip, int port) {
		Packet p = new Packet();
		p.putString(ip);
		p.putInt(1);
		// The port is written as a short, so values above 32767 go out negative.
		p.putShort((short) port);
		return p;
	}

	private static byte[] frame(int uri, Packet p) {
		return concat(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).putInt(13 + p.length()).putInt(uri)
				.putShort((short) 0).putShort((short) 200).put((byte) 1).array(), p.toByteArray());
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
