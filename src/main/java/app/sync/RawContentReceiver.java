package app.sync;

/**
 * Receives the raw bytes a RawBytesMessage2 reply carries.
 */
public interface RawContentReceiver {

	void setRawContent(byte[] rawContent);
}
