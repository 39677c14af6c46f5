/*
 * Clears a member's entry from the group's pendingMembers when the watched operation finishes,
 * whether it succeeded or failed.
 */
package app.sync;

class RemoveMemberOnDone implements OperationListener {
	final AdminAccount group;
	private final ChildKey memberId;

	RemoveMemberOnDone(AdminAccount adminAccount, ChildKey id) {
		this.group = adminAccount;
		this.memberId = id;
	}

	@Override
	public void onFailed(FolderOperation op, CancelException e) {
		group.pendingMembers.remove(this.memberId);
	}

	@Override
	public void onDone(FolderOperation op) {
		group.pendingMembers.remove(this.memberId);
	}
}
