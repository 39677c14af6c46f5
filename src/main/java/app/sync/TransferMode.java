package app.sync;

/**
 * How items handed to a target are transferred.
 */
public enum TransferMode {
	MOVE,
	COPY
}
