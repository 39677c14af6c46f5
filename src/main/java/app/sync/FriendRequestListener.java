package app.sync;

/**
 * Told how a friend request ended: with null once the server took it, else with the error to
 * show.
 */
public interface FriendRequestListener {

	void onResult(FeedbackException error);
}
