package app.sync;

/**
 * Replaces the target item with the source item. If exactly one of both is a
 * file, the target is deleted and the source copied to the path. Otherwise
 * items with the same content only get the source modification date and
 * differing items are transferred from the source onto the target.
 * 
 */
public class ReplaceAction extends SyncAction2
{

	/**
	 * Set if both items have the same content, so only the date is updated.
	 */
	boolean				updated;

	/**
	 * The resolved node as result of copying the source over the target.
	 */
	private NodeState	resolvedNode;

	/**
	 * Creates a new action that replaces the target file with the source file.
	 * Target may be a folder if source is a file and vice versa.
	 */
	public ReplaceAction(NodeRef path, SyncItem remote,
			SyncItem target, boolean filteredRemote,
			boolean filteredTarget, String reason)
	{
		super(path, ActionType.REPLACE, remote, target, filteredRemote,
				filteredTarget, reason);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getDescription()
	{
		return updated ? ("Updating file in " + target.getLocation().getType() + " at:" + getPath())
				: ("Replacing file in " + target.getLocation().getType() + " at:" + getPath());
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
	public void execute() throws InterruptedException, ConflictException,
			SyncException, StateException
	{
		target.checkState();
		source.checkState();

		// True when exactly one item is a file. A file and a folder are not moved onto each other;
		// the target is deleted and the source copied instead.
		if (target.isFile() ^ source.isFile())
		{
			// exactly one of the items is a file: delete the target and copy
			// the source
			target.getLocation().delete(target);
			resolvedNode = target.getLocation().copy(source, getPath());
		} else
		{
			// both are of the same kind, check whether the contents are the same
			this.updated = hasSameContent(this.source, this.target);

			if (updated)
			{
				// if both contents are the same only apply the modification
				// date of the source to the target
				resolvedNode = target.getLocation().setModificationDate(target, source.getModificationDate());
			} else
			{
				// Differing items of the same kind: the source is moved onto the target.
				resolvedNode = target.getLocation().move(source, target);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void apply(ActionVisitor visitor)
	{
		// bind the resolved remote meta information (=local file meta
		// information)
		visitor.bind(getPath(), resolvedNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeChange()
	{
		return updated ? 0 : (source.getSize() - target.getSize());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTransferSize()
	{
		return source.getSize();
	}
}
