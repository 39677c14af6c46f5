package app.sync;

import java.util.Arrays;
import java.util.List;

/**
 * Links elements into a folder, built from what a FolderExecutor collected: the folder gets a
 * reference, under the collected name, to each element that does not lie below another collected
 * one (those below a linked folder are reached through its link). The elements stay where they
 * are.
 */
public class AddLinksOperation extends FolderOperation {
	private final Folder folder;
	private final ElementRef[] refs;
	private final ElementType[] names;
	private final ChildKey[] keys;

	public AddLinksOperation(Folder folder, ElementRef[] refs, ElementType[] names, ChildKey[] keys) {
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
		return "Link into " + folder.getName();
	}

	@Override
	protected void execute(TxContext txc) throws CancelException {
		Folder target = (Folder) txc.get(folder.getKey());
		if (target.getRefs() == null) {
			target.setRefs(new ElementRefs());
		}
		List<ChildKey> collected = Arrays.asList(keys);
		for (int i = 0; i < refs.length; i++) {
			Element2 element = (Element2) txc.get(refs[i].getKey());
			if (collected.contains(element.getParentId())) {
				continue;
			}
			target.getRefs().removeKey(keys[i]);
			refs[i].setName(names[i]);
			target.getRefs().add(refs[i]);
		}
		try {
			AccountRegistry.getInstance().store(target);
		} catch (ItemException e) {
			throw new CancelException(e);
		}
	}

	/** Linking happens through the store of the folder; the operation is never sent. */
	@Override
	public short getType() {
		return -1;
	}
}
