package app.sync;

/**
 * The failures a request to the upload service can end with: a protocol error from the service,
 * or a transfer that broke off (worth asking again).
 */
public interface RequestCallback {

	void onError(IndexException e);

	void onFailure(ConversionAbort t);
}
