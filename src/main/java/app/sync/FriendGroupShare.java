package app.sync;

/**
 * Access to an item given to a friend group rather than to a single friend.
 */
public class FriendGroupShare extends ShareAccess {
	public FriendGroupShare() {
	}
}
