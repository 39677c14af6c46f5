/*
 * Group-member query whose availability depends on the group policy's member limit and on the
 * current member list.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

class GroupMemberQuery extends GroupQuery {
	final AdminAccount group;
	private final GroupPolicy policy;
	private final ArrayList members;

	GroupMemberQuery(AdminAccount adminAccount, String title, List entries, boolean visible, boolean expanded, GroupPolicy groupPolicy,
			ArrayList memberList) {
		super(title, entries, visible, expanded);
		group = adminAccount;
		policy = groupPolicy;
		members = memberList;
	}

	@Override
	public boolean isAvailable() {
		// True when a finite limit still has room, or when AdminAccount.access$14400 returns true
		// for this group and policy; an unlimited policy relies on that second check alone.
		return ((!policy.getSettings().isUnlimited()) && (canAddMore())) || (AdminAccount.access$14400(group, policy));
	}

	@Override
	public int getLimit() {
		return policy.getSettings().getMaxMembers();
	}

	@Override
	public boolean canAddMore() {
		// With a maximum of 5, four members give true and five give false.
		return members.size() < getLimit();
	}

	@Override
	public Named createView(QueryViewFactory factory) {
		return factory.createGroupView(group, policy);
	}
}
