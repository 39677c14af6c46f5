package app.sync;

/**
 * How a Commiter finishes its pending change.
 */
public enum CommitMode {
	COMMIT
}
