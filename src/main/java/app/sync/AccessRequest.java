package app.sync;

/**
 * How a file is opened for editing: to be read only, or to be changed.
 */
public enum AccessRequest {
	READ,
	WRITE
}
