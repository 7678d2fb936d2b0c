// Part of the gateway/access/room server stand-in (RoomServer): one client connection. Frames keep their
// 4-byte length in clear; after the key exchange (uri 260) everything after the length is enciphered
// as the app's libprotohandler does it: the server RSA-encrypts (PKCS#1 v1.5) a fresh 48-byte session key
// (16-byte AES key | IV client->server | IV server->client) with the client's 512-bit public key, then
// each direction runs its own AES-128-CTR stream.
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProtoConn {
	private static final SecureRandom random = new SecureRandom();
	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	private Cipher enc, dec;
	int uid;
	String nick;
	RoomServer.Room room;

	ProtoConn(Socket socket) throws IOException {
		this.socket = socket;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = socket.getOutputStream();
	}

	/** The next frame without its length (uri first), deciphered. */
	byte[] read() throws IOException {
		byte[] frame = new byte[Integer.reverseBytes(in.readInt()) - 4];
		in.readFully(frame);
		return dec == null ? frame : dec.update(frame);
	}

	synchronized void send(byte[] frame) {
		frame = frame.clone();
		try {
			if (enc != null)
				System.arraycopy(enc.update(frame, 4, frame.length - 4), 0, frame, 4, frame.length - 4);
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	/** PExchangeKey {bytes modulus, bytes e} -> PExchangeKeyRes {bytes encSessionKey}, in clear; then the ciphers start. */
	synchronized void exchangeKey(ProtoPacket p) throws Exception {
		BigInteger n = new BigInteger(1, p.bytes()), e = new BigInteger(1, p.bytes());
		byte[] key = new byte[48];
		random.nextBytes(key);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e)));
		enc = dec = null;
		send(new ProtoPacket().bytes(rsa.doFinal(key)).frame(260));
		SecretKeySpec aes = new SecretKeySpec(key, 0, 16, "AES");
		enc = Cipher.getInstance("AES/CTR/NoPadding");
		enc.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(Arrays.copyOfRange(key, 32, 48)));
		dec = Cipher.getInstance("AES/CTR/NoPadding");
		dec.init(Cipher.DECRYPT_MODE, aes, new IvParameterSpec(Arrays.copyOfRange(key, 16, 32)));
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
