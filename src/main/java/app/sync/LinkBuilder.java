package app.sync;

import java.io.IOException;

/**
 * Has the server send mails for the logged-in account: the mail goes to the server, which sends
 * it in the account's name.
 */
public class LinkBuilder {

	/**
	 * The e-mail address that reaches the owner with the given identifier, as the server of the
	 * logged-in account gives it; waits for the server's answer.
	 */
	public String buildLink(String identifier) throws InterruptedException, IOException, InvalidSignatureException {
		ClientConfig config = AccountRegistry.getInstance().getFragmentStore().getClientConfig();
		return new MailAddressRequest(config, identifier).lookup();
	}

	/**
	 * Sends the mail on a background thread; the listener hears on the UI thread whether the
	 * server sent it. kind tells the server what the mail is; protocol is the scheme of the web
	 * links it writes into the mail.
	 */
	public void sendMessage(final MailSendListener listener, final String email, final String subject, final String body,
			final int kind, final String protocol) {
		Scheduler.executor.submit(new Runnable() {
			@Override
			public void run() {
				Runnable outcome;
				try {
					ClientConfig config = AccountRegistry.getInstance().getFragmentStore().getClientConfig();
					new MailRequest(config, email, subject, body, kind, protocol).send();
					outcome = new Runnable() {
						public void run() {
							listener.notifySent();
						}
					};
				} catch (ProtocolException2 | LocationException e) {
					final ConversionAbort abort = new ConversionAbort();
					abort.initCause(e);
					outcome = new Runnable() {
						public void run() {
							listener.onSendFailed(abort);
						}
					};
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				AppHost.asyncExec(outcome);
			}
		});
	}
}
