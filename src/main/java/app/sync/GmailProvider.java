package app.sync;

/** Google's mail service. */
public class GmailProvider extends MailProvider {

	public GmailProvider() {
		super("Gmail");
	}
}
