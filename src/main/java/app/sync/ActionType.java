package app.sync;

/**
 * Enumeration of all possible synchronization actions that can be applied to a
 * {@link FileNode}.
 * 
 */
public enum ActionType
{
	/**
	 * toString of these names appears in failure messages and in SyncAction2.toString.
	 */
	DELETION, CREATION, CONFLICT2WAY, CONFLICT1WAY, UPDATE, NOTHING, REPLACE;
}
