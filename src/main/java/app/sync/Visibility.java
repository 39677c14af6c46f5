package app.sync;

/**
 * Who can find a group: anyone (a public group, listed in the group search) or only those
 * invited to it.
 */
public enum Visibility {
	PUBLIC, PRIVATE
}
