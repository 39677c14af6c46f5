package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the errors that travel in protocol messages. On the wire an error is its type code
 * (a short, see getType), the length of its body (an int) and the body. The body hooks come in
 * several names; each one hands on to the next, and the last reads or writes the message text as
 * UTF-8 filling the whole body, so a subclass overrides whichever hook it names.
 */
public abstract class IndexException extends Exception {

	/**
	 * Message read from a buffer; the other constructors keep theirs in Throwable.
	 */
	private String text;

	protected IndexException() {
		super();
	}

	protected IndexException(final String message) {
		super(message);
	}

	protected IndexException(final String message, final Throwable cause) {
		super(message, cause);
	}

	protected IndexException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Without a writable stack trace the error records no trace of its own, for errors that only
	 * carry their cause's.
	 */
	protected IndexException(final String message, final boolean writableStackTrace, final Throwable cause) {
		super(message, cause, true, writableStackTrace);
	}

	/**
	 * Reads the error at the buffer's position, type code included. The parsers only peek at the
	 * code to choose the class. The buffer is left after the body even if a hook reads less.
	 */
	protected IndexException(final ByteBuffer source) {
		super();
		source.getShort();
		final int length = source.getInt();
		final int end = source.position() + length;
		readBody(source, length);
		source.position(end);
	}

	/**
	 * Type code written ahead of the body; each error class has its own.
	 */
	public abstract short getType();

	public void toBytes(final ByteBuffer target) {
		target.putShort(getType());
		final int lengthAt = target.position();
		target.putInt(0);
		writeBody(target);
		target.putInt(lengthAt, target.position() - lengthAt - 4);
	}

	protected void readBody(final ByteBuffer source, final int length) {
		readPayload(source, length);
	}

	protected void writeBody(final ByteBuffer target) {
		writePayload(target);
	}

	protected void readPayload(final ByteBuffer source, final int length) {
		readData(source, length);
	}

	protected void writePayload(final ByteBuffer target) {
		writeData(target);
	}

	protected void readData(final ByteBuffer source, final int length) {
		readFields(source, length);
	}

	protected void writeData(final ByteBuffer target) {
		writeFields(target);
	}

	/**
	 * The base fields: the message text. An empty body means no message.
	 */
	protected void readFields(final ByteBuffer source, final int length) {
		if (length > 0) {
			final byte[] bytes = new byte[length];
			source.get(bytes);
			text = new String(bytes, StandardCharsets.UTF_8);
		}
	}

	protected void writeFields(final ByteBuffer target) {
		final String message = text != null ? text : super.getMessage();
		if (message != null) {
			target.put(message.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Override
	public String getMessage() {
		return text != null ? text : super.getMessage();
	}

	/**
	 * An IndexException is returned as it is; anything else is carried as the cause of an
	 * ErrorMessage2.
	 */
	public static IndexException wrap(final Exception e) {
		if (e instanceof IndexException) {
			return (IndexException) e;
		}
		return new ErrorMessage2(String.valueOf(e), e);
	}
}
