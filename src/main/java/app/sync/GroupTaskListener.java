package app.sync;

/**
 * Told how a task on a group ends: finished, aborted, or failed with an index error.
 */
interface GroupTaskListener {

	void onFinished();

	void onError(ConversionAbort abort);

	void onError(IndexException exception);
}
