package app.sync;

/**
 * Severity of a validation result.
 */
public enum Level {
	VALID, WARNING, ERROR
}
