/*
 * Sets the selected file's image as its folder's thumbnail. performAction opens a progress dialog
 * with three work units and schedules a ThumbnailTask for the current item and folder. isEnabled
 * requires a single selection inside a folder, image support, edit permission on that folder and
 * an entry whose metadata has a thumbnail; an ItemException makes it return false.
 */
package app.sync;

public class UseAsFolderThumbAction extends BaseAction
{

	@Override
	public Action createAction(ActionHost host, ActionParams params)
	{
		return super.buildAction(host, ActionName.USE_AS_FOLDER_THUMB, params);
	}

	@Override
	protected void performAction(final Selection selection, final int aFlags)
	{
		final NodeContent parent = getSelection().getCurrentFolder();
		final FileNode node = getSelection().getCurrentItem();
		// Nothing happens without a current item, or when its media type is not 0.
		if (node != null && node.getMediaType() == 0)
		{
			final ProgressDialogModel dialog = new ProgressDialogModel(getSessionContext(), getDialogHost(), Messages3.getString("FileUseAsFolderThumbAction.progress"));
			AppHost.getMainWindow().runIfWidgetAlive(getShell(), dialog);
			dialog.getMonitor().addWork(3);
			Scheduler.instance.schedule(0, 20, new ThumbnailTask(this, dialog, node, parent));
		}
	}

	@Override
	public boolean isEnabled()
	{
		try
		{
			Selection selection = getSelection();
			if (!selection.isSingleSelection() || selection.getCurrentFolder() == null)
			{
				return false;
			}
			else if (!ImageFactory.isSupported())
			{
				return false;
			}
			else
			{
				NodeContent parent = selection.getCurrentFolder();
				FileEntry entry = selection.getEntry();
				return parent.getPermissions().allows(AccessMode.EDIT_ELEMENT)
						&& entry.getMetadata().hasThumbnail();
			}
		}
		catch (ItemException e) 
		{
			return false;
		}					   
	}

}
