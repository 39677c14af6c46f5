package app.sync;

import java.util.List;

/**
 * Joins the chosen groups one after another on an executor thread. A group the user joined goes to
 * the summary's joined groups, one whose admins confirm new members first to its requested
 * groups. Each group records exactly one latch entry, whether it is joined, fails or is
 * interrupted.
 */
class GroupsAddTask implements Runnable {

	final GroupSearchSummaryFacade owner;
	private final List<Candidate> groupsToJoin;

	GroupsAddTask(GroupSearchSummaryFacade facade, List<Candidate> groupsToJoin) {
		this.owner = facade;
		this.groupsToJoin = groupsToJoin;
	}

	@Override
	public void run() {
		ClientConfig config = owner.owner.getSession().getFragmentStore().getClientConfig();
		for (Candidate candidate : groupsToJoin) {
			try {
				AdminAccount group = candidate.getHandle().getAccount();
				String name = group.getNameString();
				// Blocking call: waits for the server's answer.
				byte state = new JoinGroupRequest(config, group.getId()).join();
				if (state == Member.MEMBER) {
					synchronized (owner.joinedGroups) {
						owner.joinedGroups.add(name);
					}
					owner.completion.record(null);
				} else if (state == Member.REQUESTED) {
					synchronized (owner.requestedGroups) {
						owner.requestedGroups.add(name);
					}
					owner.completion.record(null);
				} else {
					owner.completion.record(new FeedbackException(Messages3.getString("Error.GroupElement.NoMember")));
				}
				owner.notifyUpdate();
			} catch (ItemException e) {
				owner.completion.record(new FeedbackException(e));
			} catch (FeedbackException e) {
				owner.completion.record(e);
			} catch (InterruptedException e) {
				// As in FriendsAddTask: the interrupted group still records its entry so the latch
				// count matches, and the flag is restored.
				owner.completion.record(null);
				Thread.currentThread().interrupt();
			}
		}
		owner.finished = true;
		owner.notifyUpdate();
	}
}
