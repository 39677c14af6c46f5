package app.sync;

/**
 * The transfer engine a Store works on.
 */
public interface Engine {
}
