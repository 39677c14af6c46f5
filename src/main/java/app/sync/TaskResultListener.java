package app.sync;

/**
 * Told how a task ends: completed, aborted, or failed with an index error.
 */
interface TaskResultListener {

	void onCompleted();

	void onError(ConversionAbort abort);

	void onError(IndexException exception);
}
