package app.sync;

/**
 * The account's notification preferences: whether the user is told about the activity of friends
 * and of groups. The preference store reads and writes them.
 */
public class NotificationSettings {

	private Boolean friendsFlag;
	private Boolean groupsFlag;

	public NotificationSettings(Boolean friendsFlag, Boolean groupsFlag) {
		this.friendsFlag = friendsFlag;
		this.groupsFlag = groupsFlag;
	}

	public Boolean getFriendsFlag() {
		return friendsFlag;
	}

	public void setFriendsFlag(Boolean friendsFlag) {
		this.friendsFlag = friendsFlag;
	}

	public Boolean getGroupsFlag() {
		return groupsFlag;
	}

	public void setGroupsFlag(Boolean groupsFlag) {
		this.groupsFlag = groupsFlag;
	}
}
