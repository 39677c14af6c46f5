package app.sync;

/**
 * A transfer from one holder that a download has going; the download closes it when it stops.
 */
public interface TransferConnection {

	void close();
}
