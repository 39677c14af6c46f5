package app.sync;

/**
 * Makes the views of list sections.
 */
interface QueryViewFactory {

	/** The view of a group's member section under the group's policy. */
	Named createGroupView(AdminAccount group, GroupPolicy policy);
}
