package app.sync;

import java.io.File;

/**
 * An account folder on the new-synchronizations page. It starts chosen, syncing with a folder of
 * the account's name in the user's home folder; mergeAccepted says the user agreed to merge a
 * local folder that already holds files with a remote one that does too.
 */
public class SynchronizationEntry implements SyncEntry {

	final SynchronizationsFacade facade;
	private final AccountNode node;
	private boolean selected = true;
	private boolean mergeAccepted;
	private String localPath;

	public SynchronizationEntry(SynchronizationsFacade facade, AccountNode node) {
		this.facade = facade;
		this.node = node;
		this.localPath = new File(System.getProperty("user.home"), node.getName()).getAbsolutePath();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String getLocalPath() {
		return localPath;
	}

	/** A new local folder asks for a new agreement to merge. */
	public void setLocalPath(String localPath) {
		if (!localPath.equals(this.localPath)) {
			mergeAccepted = false;
		}
		this.localPath = localPath;
	}

	public boolean isMergeAccepted() {
		return mergeAccepted;
	}

	public void setMergeAccepted(boolean mergeAccepted) {
		this.mergeAccepted = mergeAccepted;
	}

	@Override
	public AccountNode getAccountNode() {
		return node;
	}

	/** The remote side of the sync: the account's root folder. */
	public AccountNode getRemoteFolder() {
		return node;
	}
}
