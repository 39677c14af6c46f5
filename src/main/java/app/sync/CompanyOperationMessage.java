package app.sync;

import java.nio.ByteBuffer;

/**
 * A company operation as sent over the shared proxy connection: the type byte 69, then the
 * operation (its type short and fields). The answer body is the same type byte alone; a refused
 * operation comes back as an error reply, decoded by its code. (The first commit gives no type
 * code; 69 is chosen here, outside the codes in use.)
 */
class CompanyOperationMessage extends Message {

	static final byte TYPE = 69;

	private final FolderOperation operation;

	CompanyOperationMessage(FolderOperation operation) {
		this.operation = operation;
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		operation.toBytes(buffer);
	}

	@Override
	public MessageHeader readBody(ByteBuffer buffer) {
		return new Done(buffer);
	}

	/** Peeks at the error code: the errors the callers tell apart get their own classes. */
	@Override
	public IndexException readError(ByteBuffer buffer) {
		switch (buffer.getShort(buffer.position())) {
		case 1815:
			return new StringMessage(buffer);
		case 1837:
			return new BooleanError(buffer);
		case 1849:
			return new OperationRejectedException(buffer);
		case 2411:
			return new CopyException(buffer);
		case 2413:
			return new IllegalNameException(new ErrorMessage2(buffer).getMessage());
		default:
			return super.readError(buffer);
		}
	}

	/** The accepted operation, handed to the BlockingResult waiting. */
	static final class Done extends MessageBody {

		Done(ByteBuffer buffer) {
			super(buffer);
		}

		@Override
		public byte getType() {
			return TYPE;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void deliver(Object receiver) {
			((BlockingResult<Void>) receiver).setResult(null);
		}
	}
}
