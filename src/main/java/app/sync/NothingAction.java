package app.sync;

/**
 * An action that does nothing at the given path.
 * 
 */
public class NothingAction extends SyncAction2
{

	/**
	 * Creates a new no-operation for the given location and the given path.
	 */
	public NothingAction(NodeRef path, SyncItem remote,
			SyncItem target, boolean filteredRemote, boolean filteredTarget, String reason)
	{
		// execute and apply have no effect, so no location is checked or changed.
		super(path, ActionType.NOTHING, remote, target, filteredRemote,
				filteredTarget, reason);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getDescription()
	{
		return "Did nothing at :" + getPath();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLocationName()
	{
		// Fixed name, since no location is touched.
		return "Limbo";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute()
	{
		// does nothing as supposed
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void apply(ActionVisitor visitor)
	{
		// does nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSizeChange()
	{
		// Nothing changes, so the size change is always 0.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTransferSize()
	{
		return Math.max(source.getSize(), target.getSize());
	}
}
