package app.sync;

/**
 * Deletes the target item from its location.
 * 
 */
public class DeletionAction extends SyncAction2
{

	/**
	 * Creates a new delete action of the file at the given path. The target
	 * item is deleted, both items are checked for changes before.
	 * 
	 */
	public DeletionAction(NodeRef path, SyncItem remote,
			SyncItem target, boolean filteredRemote, boolean filteredTarget,
			String reason)
	{
		super(path, ActionType.DELETION, remote, target, filteredRemote,
				filteredTarget, reason);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription()
	{
		if (target.isFolder())
			return "Deleting folder in:" + target.getLocation().getType() + " at: " + this.getPath();
		else
			return "Deleting file in:" + target.getLocation().getType() + " at: " + this.getPath();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLocationName()
	{
		return target.getLocation().getType().getDisplayName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() throws InterruptedException, ConflictException,
			SyncException, StateException
	{
		// Both sides are checked before deleting, so a change on either side since planning aborts
		// the deletion.
		target.checkState();
		source.checkState();
		target.getLocation().delete(target);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void apply(ActionVisitor visitor)
	{
		// Removes the binding for the path instead of binding a node.
		visitor.remove(this.getPath());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeChange()
	{
		// Negative: the larger of the two sizes is freed.
		return -Math.max(source.getSize(), target.getSize());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTransferSize()
	{
		// deleting does not transfer
		return 0;
	}

}
