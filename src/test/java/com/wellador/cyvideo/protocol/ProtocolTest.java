/*
 * Round-trips a private chat message through Protocol's pack and unpack, and pins Packet's byte
 * layout for strings and ints against a hex dump that Unpack must read back in order. The chat
 * test checks the little-endian header of the packed frame (total length, then uri) and then hands
 * unpack the bytes after the length word. Robolectric runs both tests.
 */
package com.wellador.cyvideo.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void privateChatRoundTrip() {
		Protocol.PPrivateChatText out = new Protocol.PPrivateChatText();
		out.from_uid = 42;
		out.sid = 1001;
		out.to_uid = 43;
		// Non-ASCII text in the font name and message checks that multibyte UTF-8 keeps its length
		// prefixes right in both directions.
		out.msg_font_name = "宋体";
		out.msg_color = 0xff0000;
		out.msg_text = "héllo 你好";
		out.msg_sd = 7;
		out.pack();
		byte[] frame = out.toByteArray();
		ByteBuffer head = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
		// u32 LE total length, then the uri
		assertEquals(frame.length, head.getInt());
		assertEquals(Protocol.PPrivateChatText.uri, head.getInt());

		// the transport hands on the frame without its 4-byte length
		Protocol.PPrivateChatText in = new Protocol.PPrivateChatText();
		in.unpack(Arrays.copyOfRange(frame, 4, frame.length));
		// The test expects rescode() to give 200 once this frame is unpacked.
		assertEquals(200, in.rescode());
		assertEquals(42, in.from_uid);
		assertEquals(1001, in.sid);
		assertEquals(43, in.to_uid);
		assertEquals("宋体", in.msg_font_name);
		assertEquals(0xff0000, in.msg_color);
		assertEquals("héllo 你好", in.msg_text);
		assertEquals(7, in.msg_sd);
	}

	@Test
	public void packetStringsAreLengthPrefixedUtf8() {
		Packet p = new Packet();
		p.putString("é");
		p.putString(null);
		p.putInt(1);
		// "é" is two UTF-8 bytes (c3 a9) after a little-endian u16 length of 2; null packs as
		// length 0 with no bytes; the int 1 follows as four little-endian bytes.
		assertEquals("02 00 c3 a9 00 00 01 00 00 00", hex(p.toByteArray()));
		Unpack u = new Unpack(p.toByteArray());
		assertEquals("é", u.popString());
		assertEquals(null, u.popString());
		assertEquals(1, u.popInt());
	}

	/**
	 * Lower-case two-digit hex bytes joined by single spaces, with no leading space, so the
	 * expected dump can be written by hand.
	 */
	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", x));
		return sb.toString();
	}
}
