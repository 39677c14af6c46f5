package app.sync;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.eclipse.swt.widgets.Display;

/**
 * An error report on a shown error: its details (the message and the stack of causes), the user's
 * description, and whether the user chose to send it. submit sends a chosen report to the support
 * address as an e-mail opened in the e-mail program, once.
 */
public class ReportErrorFacade {

	static final String SUPPORT_ADDRESS = "support@helpdesk.example";

	private final Throwable problem;
	private final DialogContext<ReportErrorFacade> dialogContext;
	private String description = "";
	private boolean send;
	private boolean submitted;

	public ReportErrorFacade(Throwable problem) {
		this.problem = problem;
		this.dialogContext = new DialogContext<ReportErrorFacade>(Messages3.getString("ReportErrorDialog.Report"), null);
	}

	public DialogContext<ReportErrorFacade> getDialogContext() {
		return dialogContext;
	}

	/** The message of the error, then the stack trace of it and its causes. */
	public String getDetailMessage() {
		if (problem == null) {
			return "";
		}
		StringWriter out = new StringWriter();
		String message = problem.getMessage();
		if (message != null) {
			out.write(message);
			out.write("\n\n");
		}
		problem.printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public boolean isSend() {
		return send;
	}

	/** Whether submit sends the report (the user confirmed it) or drops it. */
	public void setSend(boolean send) {
		this.send = send;
	}

	/** The e-mail link the report is sent through: the description, then the details. */
	String getMailtoUrl() {
		String body = description.trim().length() == 0 ? getDetailMessage() : description.trim() + "\n\n" + getDetailMessage();
		return "mailto:" + SUPPORT_ADDRESS + "?subject=" + encode(Messages3.getString("ReportErrorDialog.Report"))
				+ "&body=" + encode(body);
	}

	/** Sends the report when the user chose to send it; the second call does nothing. */
	public void submit() {
		if (!send || submitted) {
			return;
		}
		submitted = true;
		AppHost.getService(FileBrowser.class).openUrl(Display.getDefault(), getMailtoUrl(), false);
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
