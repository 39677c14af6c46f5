package app.sync;

import java.nio.ByteBuffer;

/**
 * Error of the business services. It travels like every IndexException; subclasses put their
 * fields through readFields and writeFields.
 */
public abstract class SerializableException extends IndexException {

	protected SerializableException() {
		super();
	}

	protected SerializableException(final String message) {
		super(message);
	}

	protected SerializableException(final ByteBuffer source) {
		super(source);
	}
}
