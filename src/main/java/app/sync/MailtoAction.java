package app.sync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * ItemAction that is given the address, subject and body of an e-mail; when performed, it either sends the message through the server or opens it in the e-mail program.
 */
public class MailtoAction extends ItemAction implements MailSendListener {
	private String email;
	private String subject;
	private String body;
	private boolean direct;

	/**
	 * Only the label depends on direct; the other values are kept unchanged for perform.
	 */
	public ItemAction configure(ActionHost host, ActionContext context, String email, String subject, String body, boolean direct) {
		super.configure(host, direct ? "Send through server" : "Open in email program", context);
		this.email=email;
		this.subject=subject;
		this.body=body;
		this.direct=direct;
		return this;
	}

	@Override
	protected void perform(Selection selection, int actionId) {
		if (direct) {
			// The result of direct sending comes back to this object through notifySent,
			// onSendFailed or onSendException.
			getServices().getLinkBuilder().sendMessage(this, email, subject, body, 4, getClient().getSettings().getProtocol());
		} else {
			// The body comes last, so everything after "&body=" belongs to it.
			String mailtoAddress="mailto:"+email+"?subject="+encodeValue(subject)+"&body=";
			launch(getDisplay(), encodeBody(mailtoAddress+encodeValue(body)), false);
		}
	}

	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	// in encode mode 0, line breaks and quotes are escaped for the mailto link
	private static String encodeBody(String rawAddress) {
		ImageSupportSettings props=AppHost.getService(ImageSupportSettings.class);
		int encodeMode=props.getEncodeMode();
		String url=rawAddress;
		// The replacements run over the whole mailto string, address and subject included; other
		// modes leave it unchanged.
		if (encodeMode == 0) {
			url=url.replace("\n", "%0A");
			url=url.replace("\"", "%22");
		}
		return url;
	}

	@Override
	public void notifySent() {
		AppHost.getMainWindow().showMessage(getShell(), Messages3.getString("Error.MailtoAction.MailSent"), Messages3.getString("Error.MailtoAction.SentSuccessfully", email));
	}

	@Override
	public void onSendFailed(ConversionAbort abort) {
		showError(new FeedbackException(Messages3.getString("Error.MailtoAction.SentEmail", email)));
	}

	@Override
	public void onSendException(IndexException e) {
		e.printStackTrace();
		showError(new FeedbackException(Messages3.getString("Error.MailtoAction.SentEmail", email)));
	}
}
