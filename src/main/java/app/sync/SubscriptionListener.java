package app.sync;

/**
 * Told how the cancelling of a storage subscription goes: when it starts, and when it has been
 * done or has failed.
 */
public interface SubscriptionListener {

	void cancellationStarted();

	void cancellationCompleted();

	void cancellationFailed();
}
