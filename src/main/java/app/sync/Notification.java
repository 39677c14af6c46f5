package app.sync;

/**
 * A change in a stream that a subscription asked to be told of.
 */
public class Notification {

	private final Subscription subscription;
	private final ResultBatch action;

	public Notification(Subscription subscription, ResultBatch action) {
		this.subscription = subscription;
		this.action = action;
	}

	@Override
	public String toString() {
		return "Notification " + action.getChangeType() + " at " + action.getTarget() + " tick "
				+ action.getTick() + " for " + subscription;
	}
}
