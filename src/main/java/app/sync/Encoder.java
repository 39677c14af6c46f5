package app.sync;

/**
 * Transforms bytes in place, such as a cipher applied to a packet's meta data.
 */
public interface Encoder {

	void encode(byte[] data, int offset, int length);
}
