package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a drop into a folder handles: each given element and every element below it, in
 * the order they are met, with its name, its key and a reference to it. The elements are read
 * from the folder source; those below a folder are listed through the folder's children.
 */
public class FolderExecutor {
	private final FolderSource source;
	private final NodeContent target;
	private final Monitor monitor;
	private final byte[] types;
	private final List<ElementRef> refs;
	private final List<ElementType> descendantTypes = new ArrayList<ElementType>();
	private final List<ChildKey> descendantKeys = new ArrayList<ChildKey>();
	private final List<ElementRef> descendantRefs = new ArrayList<ElementRef>();

	/**
	 * The elements refs, read from source, to be put into target. The monitor hears of each
	 * element collected (null: none does); below a folder only elements of the given types are
	 * collected (null: of every type).
	 */
	public FolderExecutor(FolderSource source, NodeContent target, Monitor monitor, byte[] types, List<ElementRef> refs) {
		this.source = source;
		this.target = target;
		this.monitor = monitor;
		this.types = types;
		this.refs = refs;
	}

	/**
	 * Collects the elements.
	 *
	 * @throws MoveException if the target folder is one of them or lies below one
	 */
	public void execute() throws LoadException, MoveException {
		for (ElementRef ref : refs) {
			Element2 element = add(ref);
			if (element instanceof Folder) {
				Folder folder = (Folder) element;
				for (ChildKey child : folder.collectChildIdsFrom(true, null, types)) {
					add(new ElementRef(new ElementKey(folder.getRootKey(), child)));
				}
			}
		}
		if (descendantKeys.contains(target.getId())) {
			throw new MoveException(target.getName() + " can't be put into itself");
		}
	}

	private Element2 add(ElementRef ref) throws LoadException {
		Element2 element = (Element2) source.getChildren(ref.getKey());
		descendantRefs.add(ref);
		descendantTypes.add(element.getElementName());
		descendantKeys.add(element.getId());
		if (monitor != null) {
			monitor.check();
			monitor.worked(1);
		}
		return element;
	}

	public List<ElementType> getDescendantTypes() {
		return descendantTypes;
	}

	public List<ChildKey> getDescendantKeys() {
		return descendantKeys;
	}

	public List<ElementRef> getDescendantRefs() {
		return descendantRefs;
	}
}
