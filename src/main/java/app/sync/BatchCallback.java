package app.sync;

/**
 * Hears how the requests of a batch went: a failure of one item's data, a failed request, and
 * the end of the batch.
 */
public interface BatchCallback {

	void onData(ConversionAbort data);

	void onError(IndexException e);

	void onFinished();
}
