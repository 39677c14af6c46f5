package app.sync;

/**
 * Told of the bytes a transport receives and sends, e.g. to measure traffic.
 */
public interface ByteListener {

	void onBytesReceived(int byteCount);

	void onBytesSent(int byteCount);

	default void bytesReceived(int byteCount) {
		onBytesReceived(byteCount);
	}

	default void onBytesWritten(int byteCount) {
		onBytesSent(byteCount);
	}

	default void reportRead(int byteCount) {
		onBytesReceived(byteCount);
	}

	default void reportWrite(int byteCount) {
		onBytesSent(byteCount);
	}
}
