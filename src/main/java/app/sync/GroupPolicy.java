package app.sync;

/**
 * The membership policy a group is under.
 */
public interface GroupPolicy {

	GroupSettings getSettings();
}
