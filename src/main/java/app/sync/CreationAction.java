package app.sync;

/**
 * Does a copy operation from the source to the target and detects the special
 * case that the parent of the path is also missing at the target.
 */
public class CreationAction extends SyncAction2
{

	/** Resolved remote sync meta information of the created remote file. */
	private NodeState	createdNode;

	/**
	 * Serves reporting the special case that the parent of the path is missing
	 * at the target.
	 */
	private boolean		targetExists;

	/**
	 * Creates a new action that copies the source item to the missing target.
	 */
	public CreationAction(NodeRef path, SyncItem source, NonExistingItem target,
			boolean filteredSource, boolean filteredTarget, String reason)
	{
		super(path, ActionType.CREATION, source, target, filteredSource,
				filteredTarget, reason);
		// Both items must take part, since the source is copied to the target.
		assert !filteredSource && !filteredTarget : "cant create if both filtered";
		targetExists = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription()
	{
		if (source.getNode().isFolder())
			return "Adding new folder in :" + target.getLocation().getType() + " at " + getPath();
		else
			return "Adding new file in :" + target.getLocation().getType() + " at " + getPath();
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
		target.checkState();
		source.checkState();

		try
		{
			// Any failure is rethrown; a failure that names the path's parent is first recorded as
			// a missing parent at the target.
			createdNode = target.getLocation().copy(source, getPath());
		} catch (SyncException e)
		{
			// could be special case, the parent of the path is missing.
			if (e.getPath() != null
					&& e.getPath().equals(getPath().getParent()))
			{
				// A node ref equal to the parent means the parent itself is missing at the target.
				targetExists = true;
			}
			throw e;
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
		visitor.bind(getPath(), this.createdNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeChange()
	{
		return Math.max(source.getSize(), target.getSize());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTransferSize()
	{
		return Math.max(source.getSize(), target.getSize());
	}

	/**
	 * Returns whether execution failed because the parent of the path is
	 * missing at the target.
	 */
	public boolean isTargetExists()
	{
		// False until execute fails because the parent is missing at the target.
		return targetExists;
	}
}
