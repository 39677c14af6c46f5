package app.sync;

/**
 * The server was busy with the bundle's transfer; trying again later may succeed.
 */
public class BusyTransferException extends RetryableException {

	public BusyTransferException(BundleInfo info) {
		super("Busy transferring " + info.getName(), true);
	}
}
