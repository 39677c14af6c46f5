// Stand-in for org.msgpack.rpc.Session of msgpack-rpc (not served by any registry).
package org.msgpack.rpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.msgpack.packer.BufferPacker;
import org.msgpack.rpc.address.Address;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.loop.EventLoop;
import org.msgpack.rpc.transport.ClientTransport;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

/**
 * A client's conversation with one server: sends requests [0, msgid, method, params] and matches
 * the responses to them by msgid. A request not answered within the request timeout fails with
 * the error "timedout".
 */
public class Session {

	private static final int REQUEST = 0;

	private final Address address;
	private final EventLoop loop;
	private final TcpClientConfig config;
	private final Map<Integer, Future> pending = new HashMap<Integer, Future>();
	private int nextId;
	private String transportError;
	private final ClientTransport transport;

	protected Session(Address address, TcpClientConfig config, EventLoop loop) {
		this.address = address;
		this.config = config;
		this.loop = loop;
		this.transport = loop.openTcpTransport(config, this);
	}

	public Address getAddress() {
		return address;
	}

	public EventLoop getEventLoop() {
		return loop;
	}

	public Future callAsyncApply(String method, Object[] args) {
		final Future future = new Future();
		final int msgid;
		String failed;
		synchronized (pending) {
			failed = transportError;
			msgid = nextId;
			nextId = (nextId + 1) & Integer.MAX_VALUE;
			if (failed == null) {
				pending.put(msgid, future);
			}
		}
		if (failed != null) {
			future.setResult(ValueFactory.createNilValue(), ValueFactory.createRawValue(failed));
			return future;
		}
		byte[] message;
		try {
			message = pack(msgid, method, args);
		} catch (IOException e) {
			take(msgid);
			future.setResult(ValueFactory.createNilValue(), ValueFactory.createRawValue(String.valueOf(e)));
			return future;
		}
		loop.getScheduledExecutor().schedule(new Runnable() {
			@Override
			public void run() {
				Future f = take(msgid);
				if (f != null) {
					f.setResult(ValueFactory.createNilValue(), ValueFactory.createRawValue("timedout"));
				}
			}
		}, config.getRequestTimeout(), TimeUnit.SECONDS);
		transport.sendMessage(message);
		return future;
	}

	private byte[] pack(int msgid, String method, Object[] args) throws IOException {
		BufferPacker packer = loop.getMessagePack().createBufferPacker();
		packer.writeArrayBegin(4);
		packer.write(REQUEST);
		packer.write(msgid);
		packer.write(method);
		packer.writeArrayBegin(args.length);
		for (Object arg : args) {
			if (arg == null) {
				packer.writeNil();
			} else {
				packer.write(arg);
			}
		}
		packer.writeArrayEnd();
		packer.writeArrayEnd();
		return packer.toByteArray();
	}

	private Future take(int msgid) {
		synchronized (pending) {
			return pending.remove(msgid);
		}
	}

	/** Completes the request msgid with the server's answer. */
	public void onResponse(int msgid, Value result, Value error) {
		Future f = take(msgid);
		if (f != null) {
			f.setResult(result, error);
		}
	}

	/**
	 * The connection failed or closed: pending requests and all later ones fail with the reason.
	 */
	public void transportError(String reason) {
		List<Future> failed;
		synchronized (pending) {
			transportError = reason;
			failed = new ArrayList<Future>(pending.values());
			pending.clear();
		}
		for (Future f : failed) {
			f.setResult(ValueFactory.createNilValue(), ValueFactory.createRawValue(reason));
		}
	}

	public void closeSession() {
		transport.close();
		transportError("closed");
	}
}
