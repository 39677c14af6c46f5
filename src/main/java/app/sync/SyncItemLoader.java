/*
 * Loads the children of the repository's source, adds each to the tree target, then sends the
 * target's items to the view under its sync key. Errors go to the presenter.
 */
package app.sync;

import java.util.Collection;

class SyncItemLoader implements Runnable {
	final SyncLoaderHost owner;
	private final SyncRepository repository;
	private final TreeTarget treeTarget;
	
	SyncItemLoader(final SyncLoaderHost owner, final SyncRepository repository, final TreeTarget treeTarget) {
		this.owner = owner;
		this.repository = repository;
		this.treeTarget = treeTarget;
	}
	
	@Override
	public void run() {
		try {
			final Collection<Container> sources = this.repository.getSource().loadChildren();
			// A null or empty result leaves the view unchanged.
			if (sources != null && !sources.isEmpty()) {
				for (final Container child : sources) {
					this.treeTarget.add(child);
				}
				this.owner.presenter.view.update(this.treeTarget.getSyncKey(), this.treeTarget.getItems());
			}
		} catch (final ItemException exception) {
			this.owner.presenter.report(new FeedbackException(exception));
		} catch (final InterruptedException exception) {
			// The flag is restored before reporting.
			Thread.currentThread().interrupt();
			this.owner.presenter.report(new FeedbackException(exception));
		}
	}
}
