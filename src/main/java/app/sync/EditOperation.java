package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Moves elements into a folder, built from what a FolderExecutor collected: each element that
 * does not lie below another collected one goes under the folder with its collected name; those
 * below a moved folder go along with it.
 */
public class EditOperation extends FolderOperation {
	private final Folder folder;
	private final ElementRef[] refs;
	private final ElementType[] names;
	private final ChildKey[] keys;

	public EditOperation(Folder folder, ElementRef[] refs, ElementType[] names, ChildKey[] keys) {
		super(folder.getSession(), folder.getRootKey(), folder.getId());
		this.folder = folder;
		this.refs = refs;
		this.names = names;
		this.keys = keys;
	}

	/** The operation, ready to start. */
	public FolderOperation build() {
		return this;
	}

	@Override
	public String getName() {
		return "Move into " + folder.getName();
	}

	/** Holds the folder and the collected elements. */
	@Override
	protected void collectLocks(ArrayList<FolderLock> locks) {
		super.collectLocks(locks);
		for (ElementRef ref : refs) {
			locks.add(new MoveTarget(ref.getKey(), Scope.TARGET, Rights.MOVE));
		}
	}

	@Override
	protected void execute(TxContext txc) throws CancelException {
		Folder target = (Folder) txc.get(folder.getKey());
		List<ChildKey> collected = Arrays.asList(keys);
		boolean moved = false;
		for (int i = 0; i < refs.length; i++) {
			Element2 element = (Element2) txc.get(refs[i].getKey());
			if (collected.contains(element.getParentId()) || element.getParentId().equals(target.getId())) {
				continue;
			}
			element.rename(names[i]);
			element.setParent(target);
			try {
				AccountRegistry.getInstance().store((Result) element);
			} catch (ItemException e) {
				throw new CancelException(e);
			}
			moved = true;
		}
		if (!moved) {
			throw new NothingToDo();
		}
	}

	/** Moving happens through the stores of the moved elements; the operation is never sent. */
	@Override
	public short getType() {
		return -1;
	}
}
