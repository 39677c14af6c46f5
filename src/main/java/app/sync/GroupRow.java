package app.sync;

/**
 * One row of the group storage details page: a group of the company with its members and the
 * space it uses. An inaccessible group has a note for its name and no path.
 */
class GroupRow {

	final GroupStorageDetailsPage page;

	int groupId;

	String members;

	long sizeBytes;

	boolean accessible;

	String groupName;

	NodeRef path;

	GroupRow(GroupStorageDetailsPage page) {
		this.page = page;
	}
}
