package app.sync;

/**
 * A key as typed by the user, with the first letter that a key may not contain.
 */
public interface KeyInput {
	boolean hasInvalidLetter();

	char getInvalidLetter();
}
