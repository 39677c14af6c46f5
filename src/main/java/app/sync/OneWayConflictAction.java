package app.sync;

/**
 * Resolves a conflict on the target side only: the target item is renamed to a
 * unique conflict name and the source is copied to the path. Items with the
 * same content only get the source modification date.
 * 
 */
public class OneWayConflictAction extends SyncAction2
{

	/**
	 * Set by execute; false before it runs.
	 */
	private boolean		sameContent;

	private NodeState	resolvedNode;

	/**
	 * Creates a new action for the one-way file conflict at the given path.
	 */
	public OneWayConflictAction(NodeRef path, SyncItem remote,
			SyncItem target, boolean filteredRemote,
			boolean filteredTarget, String reason)
	{
		super(path, ActionType.CONFLICT1WAY, remote, target, filteredRemote,
				filteredTarget, reason);
		assert !target.getNode().isFolder() : "conflicts dont rename folders";
	}

	@Override
	public long getSizeChange()
	{
		// The target version stays under its new name, so the whole source size is added unless
		// the contents match.
		return sameContent ? 0 : source.getSize();
	}

	@Override
	public long getTransferSize()
	{
		// The source size is counted even when only the date is set.
		return source.getSize();
	}

	@Override
	public void apply(ActionVisitor visitor)
	{
		// Only the original path is bound; the renamed target version is not.
		visitor.bind(getPath(), resolvedNode);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription()
	{
		return "Resolved one conlfict at" + getPath() + "for" + target.getLocation().getName();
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
		source.checkState();
		target.checkState();

		// Folders never count as same content.
		sameContent = source.isFile() && target.isFile() && hasSameContent(source, target);

		if (sameContent)
		{
			// same content: only set the source modification date on the target
			resolvedNode = target.getLocation().setModificationDate(target,
					source.getModificationDate());
		} else
		{
			// rename the target version and copy the source to the path

			final NodeState remoteConflict = source.getNode();
			NodeRef parent = source.getPath().getParent();

			final ElementType name = generateUniqueName(source.getLocation().resolve(parent), 
					target.getLocation().resolve(parent), remoteConflict.getFileName());

			// The target is kept under the unique name before the source is copied onto the path.
			target.getLocation().upload(name, target);

			resolvedNode = target.getLocation().copy(source, getPath());
		}
	}

	/**
	 * Finds a unique name within the both supplied paths.
	 */
	private ElementType generateUniqueName(SyncItem sourceParent, SyncItem targetParent, ElementType name)
			throws SyncException, StateException
	{
		try
		{
			// potential name is valid if not exist at either option
			int i = 1;
			ElementType result = name;
			do
			{
				result = name.withSuffix(Messages3.translate(
						" (conflicting version {0})", i++)); //$NON-NLS-1$
			} while (sourceParent.hasChild(result) || targetParent.hasChild(result));
			return result;
		} catch (CopyException e)
		{
			throw new RuntimeException(e);
		}
	}
}
