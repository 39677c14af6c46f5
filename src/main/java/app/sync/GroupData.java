package app.sync;

import java.util.Collection;

/**
 * The loaded element of a group: its company, members, admins and settings, seen by the current
 * user.
 */
public interface GroupData {

	/** The company the group belongs to, or null. */
	ChildKey getCompanyId();

	ChildKey[] getMemberKeys();

	Collection<ChildKey> getAdminKeys();

	/** Whether the current user is an admin of the group. */
	boolean isAdmin();

	/** Whether the current user is a member of the group. */
	boolean isMember();

	boolean isEnabled();

	/** Anyone may join an open group. */
	boolean isOpen();

	/** A listed group is found by searches. */
	boolean isListed();

	String getDescription();

	/** The current user's access level on the group's files. */
	Access getAccess();

	int getVersion();

	BlobSite getBlobSite();

	/** Puts the group's members' roles and its access link into the model. */
	void readSettings(GroupModel settings);

	/** Takes the members' roles and the access link from the model and stores the group. */
	void writeSettings(GroupModel settings) throws ItemException;

	/**
	 * Makes the user an admin of the group.
	 */
	void addAdmin(ChildKey userId) throws ItemException, CancelException;

	/**
	 * Prepares linking the group to the company; the link is made on commit.
	 */
	GroupChange attachCompany(ChildKey companyId);
}
