package app.sync;

/**
 * Posted on the EventBus once a bundle is launched: the bundle's key and the user it was launched
 * for.
 */
public class BundleEvent {

	private final String message;
	private final ChildKey key;
	private final UserProfile profile;

	public BundleEvent(String message, ChildKey key, UserProfile profile) {
		this.message = message;
		this.key = key;
		this.profile = profile;
	}
}
