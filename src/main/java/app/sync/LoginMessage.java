package app.sync;

import java.nio.ByteBuffer;

/**
 * A login request as sent over the shared proxy connection: the type byte 68, then the login
 * request. The reply body is the same type byte and the key of the logged-in user's element; a
 * refused login comes back as an error reply. (The first commit gives no type code for either; 68
 * is chosen here, outside the codes in use.)
 */
public class LoginMessage extends Message {

	static final byte TYPE = 68;

	private final LoginRequest request;

	public LoginMessage(LoginRequest request) {
		this.request = request;
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		request.toBytes(buffer);
	}

	@Override
	public MessageHeader readBody(ByteBuffer buffer) {
		return new Reply(buffer);
	}

	/** The accepted login: the key of the user's element, handed to the BlockingResult waiting. */
	static final class Reply extends MessageBody {

		private final ElementKey user;

		Reply(ByteBuffer buffer) {
			super(buffer);
			user = ElementKey.read(buffer);
		}

		@Override
		public byte getType() {
			return TYPE;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void deliver(Object receiver) {
			((BlockingResult<ElementKey>) receiver).setResult(user);
		}

		@Override
		public void toBytes(ByteBuffer buffer) {
			super.toBytes(buffer);
			user.toBytes(buffer);
		}
	}
}
