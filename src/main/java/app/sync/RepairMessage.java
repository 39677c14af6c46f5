package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * A repair of the account's storage that the file check asks the server for; the reply has an
 * empty body. (The first commit gives no type codes: 98 restores a group posting, the posting's
 * id then its record; 99 cleans an orphan blob, the blob then the key of the element that held
 * it. Both are chosen here, outside the codes in use.)
 */
public abstract class RepairMessage extends Message {

	/** How long the server's answer is waited for, in ms. */
	private static final int TIMEOUT = 30000;

	/** Sends the request over proxy and waits for the server's answer. */
	void sendTo(final SharedProxy proxy) throws IOException, IndexException {
		if (!proxy.getStatus().isOnline()) {
			throw new IOException("No connection to the server");
		}
		final BlockingResult<Boolean> reply = new BlockingResult<Boolean>();
		proxy.send(this, reply);
		try {
			reply.awaitWithTimeout(TIMEOUT);
		} catch (final TimeoutException e) {
			throw new IOException("The server did not answer in time");
		}
	}

	@Override
	public MessageHeader readBody(final ByteBuffer buffer) {
		return new Done(buffer, getType());
	}

	/** The server's empty answer: the request was carried out. */
	static final class Done extends MessageBody {

		private final byte type;

		Done(final ByteBuffer buffer, final byte type) {
			super(buffer);
			this.type = type;
		}

		@Override
		public byte getType() {
			return this.type;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void deliver(final Object receiver) {
			((BlockingResult<Boolean>) receiver).setResult(Boolean.TRUE);
		}
	}
}
