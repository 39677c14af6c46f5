package app.sync;

/**
 * Takes the data of a small file, which arrives whole in one call.
 */
public interface DataSink {

	void writeData(byte[] data);
}
