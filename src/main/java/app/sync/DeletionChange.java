package app.sync;

/**
 * The deletion of an item
 *
 *	source and target are both allways set, but target is the only item of interest that will actually be deleted
 *
 */
public class DeletionChange extends SyncAction2 {

	public DeletionChange(NodeRef path, SyncItem source, SyncItem target,
			boolean allowIgnore, boolean allowUndoing, String loc) {
		super(path, ActionType.DELETION, source, target, allowIgnore, allowUndoing,loc);
	}

	@Override
	public long getSizeChange() {
		// The larger of both sizes is removed. For example, a source of 10 and a target of 25 give
		// -25.
		return - Math.max(source.getSize(),target.getSize());
	}

	@Override
	public long getTransferSize()
	{
		// A deletion transfers no data.
		return 0l;
	}

	@Override
	public void apply(ActionVisitor visitor) {
		// Not supported; always throws.
		throw new RuntimeException("Backups dont use DBs");
	}
	
	@Override
	public String getDescription() {
		if(target.isFolder())
			return "Deleting folder in:"+target.getLocation().getType()+" at: "+getPath();
		return "Deleting file in:"+target.getLocation().getType()+" at: "+getPath();
	}

	@Override
	public void execute() throws InterruptedException,
			ConflictException, SyncException, StateException {
		// The state is checked first, so an item changed since planning is not deleted. delete
		// compares the state again itself.
		target.checkState();
		target.getLocation().delete(target);
	}

	@Override
	public String getLocationName() {
		return target.getLocation().getType().getDisplayName();
	}

}
