// Part of the gateway/access/room server stand-in (RoomServer): one message of the binary TCP protocol,
// written or read field by field, little-endian, as the app's protocol/Packet and Unpack do.
// Frame: u32 length (whole frame) | u32 uri | u16 sxid | u16 rescode | u8 tag | body.
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ProtoPacket {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteBuffer in;

	public ProtoPacket() {
	}

	/** Reads a frame as the server receives it, without its length: the body starts after uri, sxid, rescode and tag. */
	public ProtoPacket(byte[] frame) {
		in = ByteBuffer.wrap(frame, 9, frame.length - 9).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static int uri(byte[] frame) {
		return ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	private ProtoPacket put(int size, long v) {
		for (int i = 0; i < size; i++)
			out.write((int) (v >> (8 * i)));
		return this;
	}

	public ProtoPacket i32(int v) {
		return put(4, v);
	}

	public ProtoPacket i16(int v) {
		return put(2, v);
	}

	public ProtoPacket u8(int v) {
		return put(1, v);
	}

	public ProtoPacket bytes(byte[] b) {
		put(2, b == null ? 0 : b.length);
		out.writeBytes(b == null ? new byte[0] : b);
		return this;
	}

	public ProtoPacket bytes32(byte[] b) {
		put(4, b == null ? 0 : b.length);
		out.writeBytes(b == null ? new byte[0] : b);
		return this;
	}

	public ProtoPacket str(String s) {
		return bytes(s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	public ProtoPacket str32(String s) {
		return bytes32(s == null ? null : s.getBytes(StandardCharsets.UTF_8));
	}

	public byte[] body() {
		return out.toByteArray();
	}

	public byte[] frame(int uri) {
		return frame(uri, 200);
	}

	public byte[] frame(int uri, int rescode) {
		byte[] body = body();
		return new ProtoPacket().i32(13 + body.length).i32(uri).i16(0).i16(rescode).u8(1).raw(body).body();
	}

	private ProtoPacket raw(byte[] b) {
		out.writeBytes(b);
		return this;
	}

	public int i32() {
		return in.getInt();
	}

	public int i16() {
		return in.getShort();
	}

	public boolean bool() {
		return in.get() == 1;
	}

	public byte[] bytes() {
		return take(in.getShort() & 0xffff);
	}

	public byte[] bytes32() {
		return take(in.getInt());
	}

	public String str() {
		byte[] b = bytes();
		return b.length == 0 ? null : new String(b, StandardCharsets.UTF_8);
	}

	public String str32() {
		byte[] b = bytes32();
		return b.length == 0 ? null : new String(b, StandardCharsets.UTF_8);
	}

	private byte[] take(int n) {
		byte[] b = new byte[n];
		in.get(b);
		return b;
	}
}
