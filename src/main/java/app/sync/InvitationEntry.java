package app.sync;

import java.util.Date;

/**
 * Storage earned by inviting a user who joined.
 */
public class InvitationEntry extends StorageEntry {

	private final ChildKey invitedUser;

	public InvitationEntry(Date startDate, Date expiryDate, long size, ChildKey invitedUser) {
		super(startDate, expiryDate, size, 0, null, null);
		this.invitedUser = invitedUser;
	}

	public ChildKey getInvitedUser() {
		return invitedUser;
	}
}
