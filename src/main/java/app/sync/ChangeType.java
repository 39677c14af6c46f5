package app.sync;

/**
 * The kind of change a subscription asks to be told about.
 */
public enum ChangeType {
	/** A new comment on the subscribed target itself. */
	NEW_COMMENT_AT_TARGET,
	/** A new comment anywhere below the subscribed target. */
	NEW_COMMENT_IN_ANY_SUBFOLDER
}
