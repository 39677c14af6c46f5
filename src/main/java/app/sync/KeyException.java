package app.sync;

/**
 * A key or entry of the store that could not be serialized or read back.
 */
public class KeyException extends RuntimeException {
}
