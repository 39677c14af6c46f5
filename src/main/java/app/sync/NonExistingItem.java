package app.sync;

import java.io.InputStream;

/**
 * Represents an item that does not exist at its location.
 * 
 */
public class NonExistingItem extends SyncItem
{

	public NonExistingItem(NodeRef nodeRef, RemoteFileStore remote)
	{
		// Flags 0: neither hidden nor linked.
		super(NodeState.forPath(nodeRef.getPathString()), (byte) 0, nodeRef,
				remote);
	}

	@Override
	public String getChecksum()
	{
		return null;
	}

	@Override
	public InputStream openStream() throws FileDeletedException
	{
		throw new FileDeletedException(null, getPath(), this.getLocation().getType(),
				"Can not create input stream on non existing data");
	}

	@Override
	public FileEnumeration listChildren() throws FileDeletedException
	{
		throw new FileDeletedException(null, getPath(), this.getLocation().getType(),
				"Non existiong folder does not have children");
	}

	@Override
	public boolean hasChild(ElementType name)
	{
		// A missing folder has no children, so any name counts as free in it.
		return false;
	}

	@Override
	public void checkState() throws InterruptedException, ConflictException,
			SyncException, StateException
	{
		try
		{
			// Syncing first makes the following resolve see the current state; a blocked location
			// becomes a conflict.
			getLocation().sync();
		} catch (BlockingException e)
		{
			throw new ConflictException(e, getPath(), getLocation().getType());
		}
		// the item must still not exist
		try
		{
			// an item appeared at the location in the meantime
			NodeState current = getLocation().resolve(getPath()).getNode();
			// Any successful resolve means an item appeared, so this always throws; only
			// FileDeletedException counts as still missing.
			throw new ConflictException(getPath(), getLocation().getType(), getNode(), current);
		} catch (FileDeletedException e)
		{
			// still nonexisting, that's fine
		}
	}

	@Override
	public boolean isTabu()
	{
		return false;
	}

}
