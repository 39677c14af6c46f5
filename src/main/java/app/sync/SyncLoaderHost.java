package app.sync;

import java.util.List;

/**
 * Where a SyncItemLoader hands its result: the presenter of a sync's tree, which shows the loaded
 * accounts in its view and reports failures in its host.
 */
class SyncLoaderHost {

	final Presenter presenter;

	SyncLoaderHost(Presenter presenter) {
		this.presenter = presenter;
	}

	static class Presenter {
		final View view;
		private final ActionHost host;

		Presenter(View view, ActionHost host) {
			this.view = view;
			this.host = host;
		}

		void report(FeedbackException error) {
			host.showError(error);
		}
	}

	/** Shows the accounts loaded for a sync. */
	interface View {
		void update(ChildKey syncKey, List<Container> items);
	}
}
