package app.sync;

/**
 * A level elements are loaded from (a cache, the server): gives the element stored under a key.
 */
public interface Layer {

	Result load(ElementKey key) throws InterruptedException, LoadException;
}
