package app.sync;

/**
 * Receives a group list reply: the group keys, each group's member keys, the group ids and the
 * group quotas.
 */
public interface KeyListMarker {

	void setValues(ChildKey[] keys, ChildKey[][] keyLists, int[] counts, GroupQuota[] quotas);
}
