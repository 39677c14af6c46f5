// Stand-in for the remote-access relay server (a service that can't be had here). On the address it
// is given (run alone: the relay.address property, host:port) it takes connections that each open
// with a relay frame (the protocol version 0x01, the length, a RelayInitMessage). The two
// connections of one session each get a RelayInitReply (error 0); from then on the relay passes the
// bytes between them. An end that joins a session again while it waits there (a restarted device)
// takes its earlier connection's place.
package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;
import com.lanladex.roof.client.serialization.TLVPrimitiveTypeSerializer;

import app.sync.Charsets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class RelayStandIn {
	public static final TLVMessageSerializer SERIALIZER = RemoteAccessSerializer.getSecureTunnelSerializer();

	private final ServerSocket server;
	private final Map<Long, Waiting> waiting = new HashMap<Long, Waiting>();

	/** A connection waiting in a session for the other end, and the device id it joined as. */
	private record Waiting(Socket socket, String deviceId) {
	}

	/** A relay listening on address (port 0: any free port). */
	public RelayStandIn(InetSocketAddress address) throws IOException {
		server = new ServerSocket();
		server.bind(address);
		daemon(() -> {
			while (!server.isClosed()) {
				Socket s = server.accept();
				daemon(() -> join(s));
			}
		});
	}

	/** java -Drelay.address=HOST:PORT -cp ... com.lanladex.roof.client.remoteaccess.relay.RelayStandIn */
	public static void main(String[] args) throws Exception {
		String[] a = System.getProperty("relay.address").split(":");
		new RelayStandIn(new InetSocketAddress(a[0], Integer.parseInt(a[1])));
		Thread.currentThread().join();
	}

	public InetSocketAddress getAddress() {
		return (InetSocketAddress) server.getLocalSocketAddress();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void join(Socket s) throws Exception {
		Map<String, byte[]> init = readFrame(new DataInputStream(s.getInputStream()), 1, 0);
		long session = ByteBuffer.wrap(init.get("SESS")).getLong();
		Waiting joined = new Waiting(s, Arrays.toString(init.get("DVID")));
		Socket other;
		synchronized (waiting) {
			Waiting before = waiting.remove(session);
			// the same end joining the session again (a restarted device) takes its earlier connection's place
			if (before == null || before.deviceId().equals(joined.deviceId())) {
				waiting.put(session, joined);
				if (before != null) {
					before.socket().close();
				}
				return;
			}
			other = before.socket();
		}
		writeFrame(other.getOutputStream(), 1, 0, new RelayInitReply());
		writeFrame(s.getOutputStream(), 1, 0, new RelayInitReply());
		daemon(() -> pipe(s, other));
		pipe(other, s);
	}

	private static void pipe(Socket from, Socket to) throws IOException {
		InputStream in = from.getInputStream();
		OutputStream out = to.getOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			from.close();
			to.close();
		}
	}

	/**
	 * Reads a frame (the marker, the length plus lengthAdjustment: the body's, the message) into the
	 * message's fields by their tags: each field is its four-character tag, its length, its bytes.
	 */
	public static Map<String, byte[]> readFrame(DataInputStream in, int marker, int lengthAdjustment) throws IOException {
		int found = in.readUnsignedByte();
		if (found != marker) {
			throw new IOException("expected marker " + marker + " but got " + found);
		}
		byte[] body = new byte[in.readUnsignedShort() + lengthAdjustment];
		in.readFully(body);
		ChannelBuffer b = ChannelBuffers.wrappedBuffer(body, 1, body.length - 1);
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		while (b.readable()) {
			String tag = b.readBytes(4).toString(Charsets.UTF_8);
			byte[] value = new byte[TLVPrimitiveTypeSerializer.readLen(b)];
			b.readBytes(value);
			fields.put(tag, value);
		}
		return fields;
	}

	public static void writeFrame(OutputStream out, int marker, int lengthAdjustment, Object message) throws Exception {
		ChannelBuffer body = ChannelBuffers.dynamicBuffer();
		SERIALIZER.write(body, message);
		DataOutputStream d = new DataOutputStream(out);
		d.writeByte(marker);
		d.writeShort(body.readableBytes() - lengthAdjustment);
		body.readBytes(d, body.readableBytes());
		d.flush();
	}

	/** Work that may fail, run on a daemon thread. */
	public interface Job {
		void run() throws Exception;
	}

	public static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				System.err.println("relay/tunnel stand-in: connection ends: " + e);
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
