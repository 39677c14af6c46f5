package app.sync;

/**
 * Sends the user's requests to the service of a session, on a background thread; the listener
 * hears on the UI thread how each went.
 */
public class SessionDispatcher {

	private final AccountRegistry session;

	public SessionDispatcher(AccountRegistry session) {
		this.session = session;
	}

	/**
	 * Sends the request named name (see DispatchRequest for the rest). The listener hears the
	 * service's status text, the service's error, or an abort when the service could not be asked.
	 */
	public void dispatch(final DispatchListener listener, final String name, final ChildKey sender,
			final ChildKey recipient, final ChildKey element, final String token, final String text, final ChildKey root) {
		final ClientConfig config = session.getFragmentStore().getClientConfig();
		Scheduler.executor.submit(new Runnable() {
			@Override
			public void run() {
				Runnable outcome;
				try {
					final String status = new DispatchRequest(config, name, sender, recipient, element, token, text, root)
							.send();
					outcome = () -> listener.onStatusText(status);
				} catch (ProtocolException2 e) {
					if (e.getCause() instanceof IndexException) {
						final IndexException error = (IndexException) e.getCause();
						outcome = () -> listener.onChange(error);
					} else {
						final ConversionAbort abort = new ConversionAbort();
						abort.initCause(e);
						outcome = () -> listener.onEvent(abort);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
				AppHost.asyncExec(outcome);
			}
		});
	}
}
