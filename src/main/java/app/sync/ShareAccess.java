package app.sync;

/**
 * How a user reaches a shared item: directly, or through a share given to a friend or a friend
 * group.
 */
public class ShareAccess {
	/** The item is reached directly, not through a share. */
	public static final ShareAccess DIRECT = new ShareAccess();

	protected ShareAccess() {
	}
}
