/*
 * Batch callback for a download job's block requests that ignores completion and data and only
 * logs errors.
 */
package app.sync;

class ProgressListener2 implements BatchCallback {
	final FragmentDownloadJob job;

	ProgressListener2(final FragmentDownloadJob job) {
		this.job = job;
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onData(final ConversionAbort data) {
	}

	@Override
	public void onError(final IndexException e) {
		FragmentDownloadJob.log.error("", e);
	}
}
