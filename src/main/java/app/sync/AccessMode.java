package app.sync;

/**
 * What a user wants to do with an element; an Access level allows some of these.
 */
public enum AccessMode {
	WRITE,
	ADD_FILES,
	ADD_LINKS,
	EDIT_ELEMENT,
	MOVE
}
