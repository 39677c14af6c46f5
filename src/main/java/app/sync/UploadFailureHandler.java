/*
 * Reports failed upload jobs by moving the work onto the current session context's executor as an
 * UploadFailureRetry. When there is no current context, an UploadFailureReport is queued with
 * Scheduler.runLater, and it calls reportFailure again, so reporting repeats until a context
 * exists. notifyUploadFailure builds the error shown to the user, and UploadFailureRetry calls
 * back into it.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFailureHandler implements JobErrorListener {

	static final Logger log = LoggerFactory.getLogger(UploadFailureHandler.class);

	private DialogService appContext;
	final ClientConfig config;

	public UploadFailureHandler(DialogService appContext, ClientConfig config) {
		this.appContext = appContext;
		this.config = config;
	}

	@Override
	public void reportFailure(final ElementKey job, final Node2 target, final Exception exception) {
		try {
			final SessionLoader context = appContext.getCurrentContext();
			context.getExecutor().execute(new UploadFailureRetry(this, context, exception, job, target));
		} catch (LocationException e) {
			// no current context, report again later
			Scheduler.runLater(new UploadFailureReport(this, job, target, exception));
		}
	}

	/**
	 * The path loses its first character, so "/docs/a.txt" is shown as "docs/a.txt". If building
	 * that text throws ItemException, the same error is shown without the path line.
	 */
	protected void notifyUploadFailure(final ElementKey jobNode, final Exception exception, final MediaFile file) {
		try {
			appContext.showError(new UploadFailedError(config, jobNode, Messages3.getString("Error.DomainSupport.Upload", file.getName()) +
					"\n" + Messages3.getString("Error.DomainSupport.Path") + ": " + file.getPath().toString().substring(1),
					exception));
		} catch (ItemException e1) {
			appContext.showError(new UploadFailedError(config, jobNode, Messages3.getString("Error.DomainSupport.Upload", file.getName()), exception));
		}
	}
}
