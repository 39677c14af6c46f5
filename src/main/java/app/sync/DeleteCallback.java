package app.sync;

/**
 * The operation a {@link ProgressDialog} runs, reporting its progress to the target.
 */
public interface DeleteCallback {

	void performDelete(Target target) throws Exception;

	/** Whether the failure is one the operation expects, so it is not reported as a problem. */
	boolean isExpectedFailure(Exception ex);
}
