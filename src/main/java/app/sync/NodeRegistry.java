package app.sync;

/**
 * Where nodes made on the client are registered, so that they are stored along with the element
 * that made them.
 */
public interface NodeRegistry {

	void register(Result node);
}
