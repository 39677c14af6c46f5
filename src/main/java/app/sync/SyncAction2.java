package app.sync;

import javax.annotation.Nonnull;

/**
 * Marker for synchronization actions.
 * 
 */
public abstract class SyncAction2
{
	/**
	 * The path at which this action applies.
	 */
	private final NodeRef					path;
	/**
	 * The synchronization action that has to be executed to get the two items
	 * synchronized.
	 */
	private final ActionType				type;

	/** The information of the source location. */
	protected final SyncItem				source;
	/** The information of the target location. */
	protected final SyncItem				target;
	/**
	 * Marks if the item should not be used for synchronization because it is
	 * disabled for synchronization.
	 */
	private final boolean					sourceFiltered;
	/**
	 * Marks if the item should not be used for synchronization because it is
	 * disabled for synchronization.
	 */
	private final boolean					targetFiltered;
	
	/**
	 * The reason why this action was created. */
	private final String reason;

	/**
	 * Creates a new action for synchronization between the two item states from
	 * the two locations at the given path to be applied to the given path.
	 */
	protected SyncAction2(NodeRef path, ActionType type,
			@Nonnull SyncItem source, @Nonnull SyncItem target,
			boolean filteredSource, boolean filteredTarget, String reason)
	{
		super();
		this.path = path;
		this.type = type;
		this.source = source;
		this.target = target;
		sourceFiltered = filteredSource;
		targetFiltered = filteredTarget;
		this.reason = reason;
	}

	/**
	 * Returns the path, defines the location and the applicability.
	 */
	public final NodeRef getPath()
	{
		return path;
	}

	/**
	 * Returns the type of the action to be applied.
	 */
	public final ActionType getType()
	{
		return type;
	}

	/**
	 * Returns whether the information about the source item are filtered out
	 * and need not to be used for synchronization.
	 */
	public final boolean isSourceFiltered()
	{
		return sourceFiltered;
	}

	/**
	 * Returns whether the information about the target item are filtered out
	 * and need not to be used for synchronization.
	 */
	public final boolean isTargetFiltered()
	{
		return targetFiltered;
	}

	/**
	 * Returns the amount of space that the final result differs from the
	 * current situation. Can be used e.g. for progress illustration.
	 */
	public abstract long getSizeChange();

	/**
	 * {@link SyncAction2} have a size-estimate of changes and transferred data.
	 * 
	 * @return Amount of data that will have to be transmitted for the action.
	 */
	public abstract long getTransferSize();

	/**
	 * Applies this action to the given visitor.
	 */
	public abstract void apply(ActionVisitor visitor);

	/**
	 * Returns the description of this action to be reported to the user.
	 */
	public abstract String getDescription();
	
	
	/**
	 * Returns description of this action's reason.
	 */
	public String getReason()
	{
		return this.reason;
	}

	/**
	 * Gets the message that should be shown in case execution fails.
	 */
	public final String getFailureMessage()
	{
		// Built from type and path only, so no item access is needed once execution has failed.
		return "Failed to execute '" + this.getType().toString() + "' at '"
				+ this.getPath() + "'";
	}

	/**
	 * Resolves this action.
	 */
	public abstract void execute() throws InterruptedException,
			ConflictException, SyncException, StateException;

	/**
	 * Returns the display name of the location this action works on.
	 */
	public abstract String getLocationName();

	/**
	 * Returns <code>true</code> if the two given items are files and have the
	 * same content.
	 */
	protected boolean hasSameContent(SyncItem a, SyncItem b)
			throws SyncException, StateException
	{
		// Size is compared first, so items of different size are never opened.
		if (a.getSize() != b.getSize())
			return false;

		if (!a.isFile() || !b.isFile())
			return false;

		// Only a remote/local pair is compared by content; two remote or two local items always
		// count as different.
		if (a instanceof RemoteFile && b instanceof LocalFileItem)
		{
			RemoteFile src = (RemoteFile) a;
			LocalFileItem target = (LocalFileItem) b;
			return src.hasSameContent(target);
		}

		if (b instanceof RemoteFile && a instanceof LocalFileItem)
		{
			RemoteFile src = (RemoteFile) b;
			LocalFileItem target = (LocalFileItem) a;
			return src.hasSameContent(target);
		}

		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof SyncAction2)
		{
			SyncAction2 other = (SyncAction2) obj;
			if (this.path.equals(other.path) && this.type.equals(other.type)
					&& this.source.getNode().isSameAs(other.source.getNode())
					&& this.target.getNode().isSameAs(other.target.getNode())
					&& this.sourceFiltered == other.sourceFiltered
					&& this.targetFiltered == other.targetFiltered)
			{
				return true;
			}			
		}
		
		
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{		
		// Built only from the path and the type, both of which equals compares, so equal actions
		// hash alike. The reason and the items do not affect it.
		return path.getPathString().hashCode() 
				^ path.getRoot().getPathString().hashCode() 
				^ type.hashCode();
				
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return this.type + " on " + this.path + ", reason: " + this.reason;
	}
	
}
