package app.sync;

/**
 * An element that could not be loaded. A permanent failure (the element cannot be read at all)
 * will not go away when tried again; any other may.
 */
public class LoadException extends FeedbackException {

	private final ElementKey key;

	private final boolean permanent;

	/**
	 * The element of source is not readable, which stays so.
	 */
	public LoadException(final String message, final Result source) {
		super(message + source.getKey());
		this.key = source.getKey();
		this.permanent = true;
	}

	/** Loading the element with the key failed for cause; trying again may work. */
	public LoadException(final ElementKey key, final Throwable cause) {
		super("Loading " + key + " failed", cause);
		this.key = key;
		this.permanent = false;
	}

	/**
	 * Key of the element that failed to load.
	 */
	public ElementKey getKey() {
		return key;
	}

	public boolean isPermanent() {
		return permanent;
	}

	public boolean isRetryable() {
		return !permanent;
	}
}
