// Stand-in for org.msgpack.rpc.loop.EventLoop of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.loop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.msgpack.MessagePack;
import org.msgpack.rpc.Session;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.transport.ClientTransport;

/**
 * The threads and the MessagePack the sessions share, and the way they open connections.
 */
public abstract class EventLoop {

	private final ExecutorService workerExecutor;
	private final ExecutorService ioExecutor;
	private final ScheduledExecutorService scheduledExecutor;
	private final MessagePack messagePack;

	public EventLoop(ExecutorService workerExecutor, ExecutorService ioExecutor,
			ScheduledExecutorService scheduledExecutor, MessagePack messagePack) {
		this.workerExecutor = workerExecutor;
		this.ioExecutor = ioExecutor;
		this.scheduledExecutor = scheduledExecutor;
		this.messagePack = messagePack;
	}

	public MessagePack getMessagePack() {
		return messagePack;
	}

	public ExecutorService getWorkerExecutor() {
		return workerExecutor;
	}

	public ExecutorService getIoExecutor() {
		return ioExecutor;
	}

	public ScheduledExecutorService getScheduledExecutor() {
		return scheduledExecutor;
	}

	/** Opens the connection of a client session; answers go to the session. */
	public abstract ClientTransport openTcpTransport(TcpClientConfig config, Session session);

	public void shutdown() {
		scheduledExecutor.shutdownNow();
		ioExecutor.shutdown();
		workerExecutor.shutdown();
	}
}
