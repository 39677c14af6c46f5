package app.sync;

/**
 * The kinds of file system integration (virtual drive) the program can set up.
 */
public enum IntegrationType {
	CBFS
}
