package app.sync;

/**
 * Resolves a conflict between two items: if the contents differ, the target
 * item is renamed to a unique conflict name and both items are copied to the
 * other location. Items with the same content only get the newer date.
 * 
 */
public class TwoWayConflictAction extends SyncAction2
{
	/** Set if both items have the same content. */
	private boolean		fakeConflict;

	/**
	 * Set only when the contents differ; for a fake conflict it stays null and apply binds only
	 * the original path.
	 */
	private NodeRef		renamedPath;
	/** Node of the renamed item copied to the source location. */
	private NodeState	renamedNode;

	private NodeState	conflictNode;

	/** Resolved node for the same content case. */
	private NodeState	resolvedNode;

	/**
	 * Creates a new action for the two-way file conflict at the given path.
	 */
	public TwoWayConflictAction(NodeRef path, SyncItem local,
			SyncItem remote, boolean filteredLocal, boolean filteredRemote,
			String reason)
	{
		super(path, ActionType.CONFLICT2WAY, local, remote, filteredLocal,
				filteredRemote, reason);
		assert !remote.getNode().isFolder() : "conflicts dont rename folders";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription()
	{
		return fakeConflict ? ("Resolved fake conflict at" + getPath())
				: ("Resolved both conflicts at" + getPath());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLocationName()
	{
		return "";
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

		// True only for two files of equal size where one is remote and one local, as
		// hasSameContent requires.
		fakeConflict = hasSameContent(source, target);
		if (fakeConflict)
		{
			// same content, just take the newer date as resolution result
			if (source.getModificationDate() > target.getModificationDate())
			{
				// source is newer: give the target the source date
				resolvedNode = target.getLocation().setModificationDate(target, source.getModificationDate());
			} else
			{
				// target is newer: give the source the target date
				resolvedNode = source.getLocation().setModificationDate(source, target.getModificationDate());
			}
		} else
		{
			// rename the target item and copy both items to the other location

			// first get a name that does not exist at any of the item trees
			final NodeState remoteConflict = source.getNode();
			NodeRef parent = source.getPath().getParent();

			// The name must be free in both parents, because the renamed item ends up in both
			// locations.
			final ElementType name = generateUniqueName(source.getLocation().resolve(parent), 
					target.getLocation().resolve(parent), remoteConflict.getFileName());

			// Per the class comment, the target is renamed first, so copying the source onto the
			// original path below does not overwrite the target's content.
			target.getLocation().upload(name, target);
			this.renamedPath = new NodeRef(parent, name);

			SyncItem renamedItem = target.getLocation().resolve(
					new NodeRef(parent, name));
			// The source goes to the target location at the original path, and the renamed item
			// goes to the source location under the new name.
			conflictNode = target.getLocation().copy(source, getPath());
			renamedNode = source.getLocation().copy(renamedItem, new NodeRef(parent, name));

		}
	}

	@Override
	public final void apply(ActionVisitor visitor)
	{
		if (fakeConflict)
		{
			visitor.bind(getPath(), resolvedNode);
		} else
		{
			visitor.bind(getPath(), conflictNode);

			visitor.bind(renamedPath, renamedNode);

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

	@Override
	public long getSizeChange()
	{
		// Nothing is added when the contents match; otherwise the larger of the two sizes is
		// counted.
		return fakeConflict ? 0 : Math.max(source.getSize(), target.getSize());
	}

	@Override
	public long getTransferSize()
	{
		// A fake conflict counts the source size once; otherwise both items are transferred.
		return fakeConflict ? source.getSize() : source.getSize() + target.getSize();
	}
}
