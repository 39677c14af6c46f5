package app.sync;

import org.jboss.netty.channel.ChannelFuture;

/**
 * A request to the storage server's task service: the request itself is the parameter of a
 * command sent over a connection of its own to the server that the client config names, and the
 * connection is closed once the reply is in.
 * <p>
 * Invented wire details (the server's side is not in this code): the command names (taken from
 * the nested CommandDef classes, as CommandDef does), the message type codes, the field tags (the
 * hash codes of the field names), the codec name, and the handshake's features (2, the command
 * layer alone) and empty network name; the connection has no TLS.
 *
 * @param <Q> the request class, sent as the command's parameter
 * @param <R> the reply
 */
abstract class TaskServiceRequest<Q extends TaskServiceRequest<Q, R>, R> extends BaseMessage2 {

	/** The one codec SerializerLookup provides. */
	private static final String CODEC = "lanladex";

	private final ClientConfig config;
	private CommandClient client;
	private AsyncResult<R> reply;

	TaskServiceRequest(ClientConfig config) {
		this.config = config;
	}

	/** The command that carries this request. */
	protected abstract CommandDefinition<Q, R> getCommand();

	/** Connects to the server and sends the request. */
	public void execute() {
		send();
	}

	@SuppressWarnings("unchecked")
	private void send() {
		ProtocolInitializationMessage init = new ProtocolInitializationMessage();
		init.role = NodeRole.FRONTEND;
		// no key to sign with, no keep-alive
		init.features = new byte[] { 2 };
		init.networkName = "";
		client = new CommandClient(config, CODEC, init, null);
		// the command goes out once the handshake has put the protocol pipeline in place
		ChannelFuture connected = client.connect(null).awaitUninterruptibly();
		if (connected.isSuccess()) {
			reply = client.newCommand().execute(getCommand(), (Q) this, null);
		} else {
			CommandFuture<R> failed = new CommandFuture<R>(getCommand(), client);
			failed.fail(client.wrapException(connected.getCause()));
			reply = failed;
		}
	}

	/**
	 * Waits for the reply and closes the connection.
	 *
	 * @throws ProtocolException2 if the server answered with an error or the connection failed
	 */
	protected R awaitReply() throws InterruptedException, ProtocolException2 {
		try {
			return reply.getResult();
		} finally {
			client.close(true);
		}
	}

	/**
	 * Sends the request and closes the connection once no reply is pending any more or the send
	 * failed, for requests whose reply is not read; an interrupt ends the wait.
	 */
	protected void sendAndClose() {
		send();
		try {
			client.close(false);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
