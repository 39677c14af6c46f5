package app.sync;

/**
 * A value with a two-byte prefix taken from its first bytes.
 */
public interface Prefixed {

	short getPrefix();
}
