package app.sync;

/**
 * The model of the Manage Group dialog (DialogService.open, ManageGroupDialog): the group whose
 * roles and access link it edits and, for a group of a company, the storage it lies in, which the
 * dialog shows on a tab of its own. OK writes the group's changes (commit).
 */
public class ManageGroupModel extends TextDialogModel {

	private final GroupModel groupModel;

	/** The company storage of the group; null for a group outside a company. */
	private final GroupStorageDetailsPage storage;

	public ManageGroupModel(String title, String message, GroupModel groupModel, GroupStorageDetailsPage storage) {
		super(title, message);
		this.groupModel = groupModel;
		this.storage = storage;
	}

	public GroupModel getGroupModel() {
		return groupModel;
	}

	public GroupStorageDetailsPage getStorage() {
		return storage;
	}

	/** Whether the group lies in a company storage, which the dialog shows. */
	public boolean hasStorageTab() {
		return storage != null;
	}

	/** Writes the group's roles and access link. */
	@Override
	public void commit() throws FeedbackException {
		groupModel.saveChanges();
	}
}
