/*
 * Exposes a node's id and the AccountRegistry it belongs to.
 */
package app.sync;

public interface ContextHolder {
	ChildKey getNodeId();

	AccountRegistry getContext();
}
