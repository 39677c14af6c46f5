/*
 * Removes blocks from the selected nodes. When the current contact is not a child of every
 * selected node, the user must first confirm a dialog, and its returned token is dispatched as an
 * unblock request with the contact key, the item descriptions and the connection root. In every
 * case a RemoveBlockOperation then runs on all selected nodes. isEnabled needs set attributes on
 * each item, then decides by access, by editability when nothing is locked, or by
 * Session2.unblockAllowed. The three DispatchListener callbacks do nothing.
 */
package app.sync;

public class RemoveBlockAction
		extends
			BaseAction
		implements
			DispatchListener {

	@Override
	public Action createAction(final ActionHost aWindow, final ActionParams params) {
		return super.buildAction(aWindow, ActionName.REMOVE_BLOCK, params);
	}

	@Override
	protected void performAction(final Selection selection, final int flags) throws ItemException, CancelException2 {
		String token = null;
		boolean permissionsOk = allHaveAccess(selection);
		if (!permissionsOk) {
			String title = Messages3.getString("FileRemoveBlockAction.title"); //$NON-NLS-1$

			String message = Messages3.getString("FileRemoveBlockAction.msg", //$NON-NLS-1$
					Messages3.buildAnchor(LinkType.EXTERNAL, "file_remove_block_action")); //$NON-NLS-1$
			message = Messages3.markExternalLinks(message);
			ConfirmationDialog dialog = new ConfirmationDialog(title, message);
			dialog.setCancelable(true);

			// The dialog is cancelable; the code expects a non-null token whenever it returns
			// here.
			token = AppHost.getMainWindow().openDialog(getShell(), dialog);
			assert token != null;
		}
		FileNode[] nodes = selection.getFileNodes();
		// joinDescriptions reads nodes[0], so it needs at least one node; isEnabled returns false
		// for an empty selection.
		String itemsString = joinDescriptions(nodes);
		if (!permissionsOk) {
			getSessionContext().getDispatcher().dispatch(this, "unblock", //$NON-NLS-1$
					getRepository().getContact().getKey(), null, null, token,
					itemsString, getRepository().getConnection().getRootKey());
		}
		(new RemoveBlockOperation((byte) 32, false, false, FileNode.toItems(nodes))).execute();
	}

	/**
	 * Joins descriptions with newlines: nodes A, B and C give "A\nB\nC", with no trailing newline.
	 */
	private String joinDescriptions(FileNode[] nodes) throws ItemException {
		String itemsString = nodes[0].describe(false);
		for (int i = 1; i < nodes.length; i++) {
			itemsString = itemsString + "\n" + nodes[i].describe(false); //$NON-NLS-1$
		}
		return itemsString;
	}

	@Override
	protected boolean isEnabled() throws ItemException {
		Selection sel = getSelection();
		if (sel.isEmpty())
			return false;
		boolean isBlocked = false;
		for (AbstractFileView item : sel.getItems()) {

			AttributeSet attributes = item.getNode().getAttributes();
			// A missing or unset attribute set on any item disables the action at once.
			if (attributes == null || !attributes.isSet())
				return false;
			// Items of element type 12 disable the action.
			if (item.getNode().getElement().getElementType() == 12)
				return false;
			else
				isBlocked |= attributes.isLocked();

		}
		// Example: no access, two unlocked editable items gives true; the same items with one
		// locked fall back to Session2.unblockAllowed.
		if (allHaveAccess(sel)) {
			// the user already has access, so the block can be removed directly
			return true;
		} else if (!isBlocked && allEditable(sel)) {
			// nothing is blocked and every node is editable
			return true;
		} else {
			// otherwise it depends on whether unblock requests are allowed
			return Session2.unblockAllowed;
		}
	}

	private boolean allEditable(Selection sel) throws ItemException {
		for (AbstractFileView item : sel.getItems()) {
			if (!item.getNode().getPermissions().allows(AccessMode.EDIT_ELEMENT))
				return false;
		}
		return true;
	}

	private boolean allHaveAccess(Selection selection) throws ItemException {
		// Access here means the current contact's key is a child of every selected node; an empty
		// selection counts as true.
		ChildKey key = getRepository().getContact().getKey();
		for (AbstractFileView item : selection.getItems())
			if (!item.getNode().containsChild(key))
				return false;
		return true;
	}

	@Override
	public void onStatusText(String text) {
	}

	@Override
	public void onEvent(ConversionAbort event) {
	}

	@Override
	public void onChange(IndexException id) {
	}

}
