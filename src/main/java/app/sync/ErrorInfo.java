package app.sync;

/**
 * The model of an error dialog: the problem shown, its title and text, the report the user can
 * send about it, and the proxy settings the "proxy" link edits.
 */
public class ErrorInfo implements DialogModel {

	private final FeedbackException problem;

	public ErrorInfo(FeedbackException problem) {
		this.problem = problem;
	}

	@Override
	public String getTitle() {
		return problem.getDialogTitle();
	}

	/** The dialog has no header line: the problem's text is its body (getMessageText). */
	@Override
	public String getMessage() {
		return null;
	}

	/** The problem's message joined with those of its children. */
	public String getMessageText() {
		return problem.getMessage();
	}

	/** The proxy settings in force now. */
	public ProxySettings getProxySettings() {
		return new NetworkSettings().getOptions();
	}

	/** A report on this problem, for the user to describe and send. */
	public ReportErrorFacade getReport() {
		return new ReportErrorFacade(problem);
	}

	/** The user chose not to be shown this problem again. */
	public void setIgnore(boolean ignore) {
		if (ignore) {
			problem.ignore();
		}
	}
}
