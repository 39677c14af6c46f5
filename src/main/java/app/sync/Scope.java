package app.sync;

/**
 * How far a transaction step reaches: not at all, or the target element.
 */
public enum Scope {
	NONE,
	TARGET
}
