package app.sync;

/**
 * How a node is deleted: moved to the recycle bin, or removed directly.
 */
public enum DeleteMethod {
	MOVE_TO_BIN,
	DIRECT
}
