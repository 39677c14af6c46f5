package app.sync;

/**
 * Member limits of a group policy.
 */
public interface GroupSettings {

	/** Whether the number of members is not limited. */
	boolean isUnlimited();

	int getMaxMembers();
}
