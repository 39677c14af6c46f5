// Stand-in for the NAS device's remote-access end (the device can't be had here). It joins a relay
// session as the device, answers the client's secure-tunnel hello (signed with the device's own
// certificate, the session key encrypted to the client's certificate; any client certificate is
// taken), checks the client's encryption start, then serves the muxer over the encrypted stream:
// control messages on slot 0, and each Connect to a port as a slot joined to that port on this
// machine (e.g. the NasDeviceStandIn's msgpack-rpc port).
package com.lanladex.roof.client.remoteaccess.tunnel;

import static com.lanladex.roof.client.remoteaccess.relay.RelayStandIn.daemon;
import static com.lanladex.roof.client.remoteaccess.relay.RelayStandIn.readFrame;
import static com.lanladex.roof.client.remoteaccess.relay.RelayStandIn.writeFrame;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.muxer.messages.AdminMessage;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Close;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Connect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.ConnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Disconnect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DisconnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Start;
import com.lanladex.roof.client.remoteaccess.muxer.messages.StartReply;
import com.lanladex.roof.client.remoteaccess.relay.RelayInitMessage;
import com.lanladex.roof.client.remoteaccess.relay.RelayStandIn;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.sync.Certificate;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class DeviceTunnelStandIn {
	private final DeviceId id;
	private final String name;
	private final KeyStore.PrivateKeyEntry key;
	private final Map<Byte, Socket> slots = new ConcurrentHashMap<Byte, Socket>();
	private byte lastSlot;
	private Cipher encrypt;
	private OutputStream out;

	/** The remote-access end of the device id named name, with its certificate and key. */
	public DeviceTunnelStandIn(DeviceId id, String name, KeyStore.PrivateKeyEntry key) {
		this.id = id;
		this.name = name;
		this.key = key;
	}

	/** An RSA key with a self-signed certificate for the common name (made by the JDK's keytool). */
	public static KeyStore.PrivateKeyEntry newKey(String commonName) throws Exception {
		File store = File.createTempFile("key", ".p12");
		store.delete();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + commonName, "-validity", "2", "-alias", "k",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "secret".toCharArray());
		}
		store.delete();
		return (KeyStore.PrivateKeyEntry) ks.getEntry("k", new KeyStore.PasswordProtection("secret".toCharArray()));
	}

	/** Joins the relay's session and serves the client that joins it too. */
	public void join(InetSocketAddress relay, long session) throws Exception {
		Socket s = new Socket(relay.getAddress(), relay.getPort());
		Constructor<RelayInitMessage> init = RelayInitMessage.class.getDeclaredConstructor(DeviceId.class, long.class);
		init.setAccessible(true);
		writeFrame(s.getOutputStream(), 1, 0, init.newInstance(id, session));
		daemon(() -> serve(s));
	}

	private void serve(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		out = s.getOutputStream();
		if (ByteBuffer.wrap(readFrame(in, 1, 0).get("ERRC")).getInt() != 0) {
			throw new IOException("relay refused the session");
		}
		Map<String, byte[]> hello = readFrame(in, '^', -1);
		// the session key, which only the client's private key opens
		byte[] keyc = new byte[32];
		new SecureRandom().nextBytes(keyc);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(hello.get("CERT"))));
		SecureTunnelHelloReply reply = new SecureTunnelHelloReply();
		set(reply, "version", (byte) 1);
		set(reply, "random", new byte[32]);
		set(reply, "cert", new Certificate(key.getCertificate().getEncoded()));
		set(reply, "keyc", rsa.doFinal(keyc));
		set(reply, "signature", new byte[0]);
		// the signature covers the fields after the message code up to the signature field (its
		// four-byte tag and three-byte length)
		ChannelBuffer unsigned = ChannelBuffers.dynamicBuffer();
		RelayStandIn.SERIALIZER.write(unsigned, reply);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivateKey());
		signer.update(unsigned.array(), 1, unsigned.readableBytes() - 1 - 7);
		set(reply, "signature", signer.sign());
		writeFrame(out, '^', -1, reply);

		// key and IV as EncryptionHandler derives them
		byte[][] keyIv = EncryptionHandler.EVP_BytesToKey(32, 16, MessageDigest.getInstance("SHA1"), null, keyc, 5);
		SecretKeySpec aes = new SecretKeySpec(keyIv[0], "AES");
		Cipher check = Cipher.getInstance("AES/CBC/PKCS5Padding");
		check.init(Cipher.DECRYPT_MODE, aes, new IvParameterSpec(keyIv[1]));
		if (!Arrays.equals(check.doFinal(readFrame(in, '^', -1).get("DATA")), hello.get("RNDM"))) {
			throw new IOException("client's encryption start does not match its hello");
		}
		encrypt = Cipher.getInstance("AES/CBC/NoPadding");
		encrypt.init(Cipher.ENCRYPT_MODE, aes, new IvParameterSpec(keyIv[1]));
		Cipher decrypt = Cipher.getInstance("AES/CBC/NoPadding");
		decrypt.init(Cipher.DECRYPT_MODE, aes, new IvParameterSpec(keyIv[1]));

		ChannelBuffer plain = ChannelBuffers.dynamicBuffer();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			byte[] clear = decrypt.update(buf, 0, n);
			if (clear != null) {
				plain.writeBytes(clear);
			}
			while (plain.readableBytes() >= 3 && plain.readableBytes() >= frameSize(plain.getUnsignedShort(plain.readerIndex() + 1))) {
				int length = plain.getUnsignedShort(plain.readerIndex() + 1);
				byte slot = plain.getByte(plain.readerIndex());
				ChannelBuffer payload = plain.slice(plain.readerIndex() + 3, length);
				plain.skipBytes(frameSize(length));
				if (slot == 0) {
					control(AdminMessage.read(payload));
				} else if (slots.containsKey(slot)) {
					payload.readBytes(slots.get(slot).getOutputStream(), length);
				}
			}
			plain.discardReadBytes();
		}
		s.close();
	}

	private void control(AdminMessage m) throws Exception {
		if (m instanceof Start) {
			send((byte) 0, new StartReply(0, name));
		} else if (m instanceof Connect) {
			Connect c = (Connect) m;
			Socket local;
			try {
				local = new Socket(InetAddress.getLoopbackAddress(), c.getRemotePort() & 0xffff);
			} catch (IOException e) {
				send((byte) 0, new ConnectReply(c.getRequestId(), 1, (short) 0));
				return;
			}
			byte slot = ++lastSlot;
			slots.put(slot, local);
			send((byte) 0, new ConnectReply(c.getRequestId(), 0, slot));
			daemon(() -> {
				byte[] buf = new byte[0xff0];
				for (int n; (n = local.getInputStream().read(buf)) > 0;) {
					send(slot, ChannelBuffers.wrappedBuffer(buf, 0, n));
				}
				if (slots.remove(slot) != null) {
					send((byte) 0, new Disconnect(slot));
				}
			});
		} else if (m instanceof Disconnect) {
			Socket local = slots.remove((byte) ((Disconnect) m).getSlot());
			if (local != null) {
				local.close();
			}
			send((byte) 0, new DisconnectReply((byte) ((Disconnect) m).getSlot(), local != null ? 0 : 1));
		} else if (m instanceof Close) {
			for (Socket local : slots.values()) {
				local.close();
			}
		}
	}

	/** Writes a muxer frame (slot, length, payload, zeros to a whole block), encrypted. */
	private synchronized void send(byte slot, ChannelBuffer payload) throws IOException {
		int length = payload.readableBytes();
		ChannelBuffer frame = ChannelBuffers.buffer(frameSize(length));
		frame.writeByte(slot);
		frame.writeShort(length);
		frame.writeBytes(payload);
		frame.writerIndex(frame.capacity());
		out.write(encrypt.update(frame.array()));
		out.flush();
	}

	private static int frameSize(int length) {
		return (3 + length + 15) / 16 * 16;
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
