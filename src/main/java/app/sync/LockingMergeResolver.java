/*
 * MergeResolver that can also lock and unlock single NodeRefs.
 */
package app.sync;

public interface LockingMergeResolver extends MergeResolver {
	void lock(NodeRef nodeRef);

	void unlock(NodeRef nodeRef);
}
