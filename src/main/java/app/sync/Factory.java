/*
 * Contract to store or remove child keys and expose policy options.
 */
package app.sync;

public interface Factory {

	void store(ElementType elementType, ChildKey key);

	void remove(ChildKey key);

	Options getPolicy();

}
