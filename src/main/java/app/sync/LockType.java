package app.sync;

/**
 * How an operation holds an element it has loaded: not at all, as the target it writes into, or
 * locked against other operations.
 */
public enum LockType {
	NONE,
	TARGET,
	LOCK
}
