package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayDeque;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connection to the servers that the application info lists for the default service type, kept
 * open by a background thread: it connects (through the proxy settings), moves data in and out,
 * and after a failure or loss connects again after a pause. Subclasses are told of each connect
 * and disconnect on that thread. Requests sent through it wait in order for their replies; those not
 * answered when a connection is lost are sent again on the next one.
 */
public class SyncClient implements SenderContext {

	private static final Logger log = LoggerFactory.getLogger(SyncClient.class);

	/** Pause between a failed or lost connection and the next attempt, in ms. */
	private static final long RETRY_DELAY = 10000;

	/** Longest wait of the thread for socket events before it pumps anyway, in ms. */
	private static final long PUMP_INTERVAL = 1000;

	/** Room for one encoded request, the size of the reader's buffer. */
	private static final int FRAME_SIZE = 64 * 1024;

	private final ProxySettings proxySettings;
	private final String name;
	private final boolean online;

	private final Object lock = new Object();
	private Selector selector;
	private Thread thread;
	private SocketConnection connection;
	private ConnectionWriter writer;
	private final ArrayDeque<Map.Entry<MessageHeader, Object>> pending = new ArrayDeque<Map.Entry<MessageHeader, Object>>();
	private volatile boolean closed;

	/**
	 * @param online whether to connect at all; an offline client starts no connection
	 */
	public SyncClient(ProxySettings proxySettings, String name, boolean online) {
		this.proxySettings = proxySettings;
		this.name = name;
		this.online = online;
	}

	/**
	 * Starts the connection thread; the connection is opened in the background. A second call, a
	 * call after close, or a call on an offline client does nothing.
	 */
	protected void start() throws IOException, ProtocolException {
		synchronized (lock) {
			if (thread != null || closed || !online) {
				return;
			}
			selector = Selector.open();
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					runConnection();
				}
			}, name);
			thread.setDaemon(true);
			thread.start();
		}
	}

	protected void onConnect(ConnectEvent e) {
		log.info(name + ": " + e);
	}

	/**
	 * Told when an open connection is lost, and when an attempt to connect fails.
	 */
	protected void onDisconnect(DisconnectEvent e) {
		log.info(name + ": disconnected: " + e.getCause());
	}

	/**
	 * Closes the connection for good and ends the connection thread.
	 */
	public void close() {
		SocketConnection open;
		Selector running;
		synchronized (lock) {
			if (closed) {
				return;
			}
			closed = true;
			open = connection;
			connection = null;
			writer = null;
			running = selector;
			lock.notifyAll();
		}
		if (open != null) {
			open.close();
		}
		if (running != null) {
			running.wakeup();
		}
	}

	private void runConnection() {
		try {
			while (!closed) {
				SocketConnection open;
				try {
					open = connect();
				} catch (Exception e) {
					if (closed) {
						break;
					}
					log.warn(name + ": could not connect: " + e);
					onDisconnect(new DisconnectEvent(e));
					pause();
					continue;
				}
				onConnect(new ConnectEvent(open.getRemoteAddress()));
				try {
					pump(open);
				} catch (IOException e) {
					open.close();
					synchronized (lock) {
						if (connection == open) {
							connection = null;
							writer = null;
						}
					}
					if (closed) {
						break;
					}
					onDisconnect(new DisconnectEvent(e));
					pause();
				}
			}
		} finally {
			try {
				selector.close();
			} catch (IOException e) {
				log.warn(name + ": could not close the selector", e);
			}
		}
	}

	/**
	 * Opens a connection to the first server that answers and registers it with the selector.
	 */
	private SocketConnection connect() throws IOException {
		IApplicationInfo info = Globals.applicationInfo;
		if (info == null) {
			throw new IOException("no application info, so no server addresses");
		}
		AddressSource servers = new PropertyServerSource(info, ServiceType.defaultType);
		ConnectionWriter out = new ConnectionWriter();
		SocketConnection open = new SocketConnection(new Reader(), out, proxySettings, servers);
		try {
			SelectionKey key = open.register(selector);
			open.setChannelKey(new ChannelKey(key));
		} catch (IOException | RuntimeException e) {
			open.close();
			throw e;
		}
		synchronized (lock) {
			if (!closed) {
				connection = open;
				writer = out;
				for (Map.Entry<MessageHeader, Object> request : pending) {
					out.queue(frame(request.getKey()));
				}
				return open;
			}
		}
		open.close();
		throw new IOException("client " + name + " is closed");
	}

	/**
	 * Moves data until the connection fails or the client is closed.
	 */
	private void pump(SocketConnection open) throws IOException {
		while (!closed) {
			selector.select(PUMP_INTERVAL);
			selector.selectedKeys().clear();
			if (closed) {
				return;
			}
			open.pump();
		}
	}

	private void pause() {
		synchronized (lock) {
			long end = Clock.milliTime() + RETRY_DELAY;
			long left = RETRY_DELAY;
			while (!closed && left > 0) {
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					closed = true;
					return;
				}
				left = end - Clock.milliTime();
			}
		}
	}

	/**
	 * Where a connection to the server this client is connected to opens, through the same proxy;
	 * null while no connection is open.
	 */
	public ClientConfig getClientConfig() {
		SocketAddress remote;
		synchronized (lock) {
			remote = connection == null ? null : connection.getRemoteAddress();
		}
		if (remote == null) {
			return null;
		}
		ProxyConfig proxy = proxySettings.isProxyEnabled()
				? new ProxySettings2(proxySettings.getProxyHost(), proxySettings.getProxyPort(),
						proxySettings.getProxyUser(), proxySettings.getProxyPassword())
				: new DirectProxyConfig();
		return new ClientConfig(remote, proxy);
	}

	/**
	 * Queues the request for the open connection, or for the next one while none is open; the reply
	 * goes to the receiver.
	 */
	@Override
	public void send(MessageHeader message, Object receiver) {
		synchronized (lock) {
			pending.add(new SimpleImmutableEntry<MessageHeader, Object>(message, receiver));
			if (writer != null) {
				writer.queue(frame(message));
				selector.wakeup();
			}
		}
	}

	// Framing chosen here (no first-commit class gives one): each message both ways is an int length, then its bytes.
	// A message larger than a frame (a piece's blocks) gets a buffer of twice the size until it fits.
	private static ByteBuffer frame(MessageHeader message) {
		for (int size = FRAME_SIZE;; size *= 2) {
			ByteBuffer buffer = ByteBuffer.allocate(size);
			buffer.position(4);
			try {
				message.toBytes(buffer);
			} catch (BufferOverflowException e) {
				continue;
			}
			buffer.putInt(0, buffer.position() - 4).flip();
			return buffer;
		}
	}

	/**
	 * Decodes a reply: a status byte, 0 before the body, any other before the error the request
	 * decodes; a raw body is the bytes that follow.
	 */
	private static void reply(MessageHeader request, ByteBuffer frame, Object receiver) {
		boolean failed = frame.get() != 0;
		if (request instanceof Message) {
			Message m = (Message) request;
			if (failed) {
				fail(m.readError(frame), receiver);
			} else if (m.hasRawBody()) {
				byte[] bytes = new byte[frame.remaining()];
				frame.get(bytes);
				if (receiver instanceof BlockCallback) {
					((BlockCallback) receiver).setBytes(bytes);
				} else {
					((ConfirmationListener) receiver).setConfirmation(bytes);
				}
			} else {
				hand(m.readBody(frame), receiver);
			}
		} else {
			MessageBase2 m = (MessageBase2) request;
			if (failed) {
				fail(m.parseItem(frame), receiver);
			} else {
				hand(m.parseHeader(frame), receiver);
			}
		}
	}

	private static void hand(MessageHeader body, Object receiver) {
		if (body instanceof MessageBody) {
			((MessageBody) body).deliver(receiver);
		} else if (body instanceof Message) {
			((Message) body).applyTo(receiver);
		} else if (body instanceof AbstractMessage) {
			((AbstractMessage) body).applyTo(receiver);
		}
	}

	private static void fail(IndexException error, Object receiver) {
		if (receiver instanceof BlockingResult) {
			((BlockingResult<?>) receiver).setError(error);
		} else if (receiver instanceof RequestCallback) {
			((RequestCallback) receiver).onError(error);
		} else {
			log.warn("request failed, no receiver for the error: " + error);
		}
	}

	/**
	 * Takes each complete reply off the connection and hands it to the oldest request waiting; the
	 * server answers in the order of the requests. A reply that nobody waits for is dropped.
	 */
	private final class Reader extends ConnectionReader {

		@Override
		protected void consume(ByteBuffer received) {
			while (received.remaining() >= 4 && received.remaining() - 4 >= received.getInt(received.position())) {
				int length = received.getInt();
				ByteBuffer frame = received.slice();
				frame.limit(length);
				received.position(received.position() + length);
				Map.Entry<MessageHeader, Object> request;
				synchronized (lock) {
					request = pending.poll();
				}
				if (request != null) {
					try {
						reply(request.getKey(), frame, request.getValue());
					} catch (RuntimeException e) {
						// A receiver that throws (UploadRequestHandler.onError does) ends neither the connection nor its later replies.
						log.error(name + ": the receiver of a reply failed", e);
					}
				}
			}
		}

		@Override
		public boolean hasPendingKeys() {
			synchronized (lock) {
				return !pending.isEmpty();
			}
		}
	}

	@Override
	public String toString() {
		return name + (connection != null ? " (" + connection + ")" : "");
	}
}
