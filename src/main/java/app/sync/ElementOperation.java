package app.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An operation that puts elements into a folder under given names (targetNames), each replacing
 * the child there keyed targetIds[i] (ChildKey.EMPTY for none). The elements it writes are stored
 * as they are registered; a store that refuses one fails the operation (CheckException).
 */
public abstract class ElementOperation extends FolderOperation {
	private static final Logger log = LoggerFactory.getLogger(ElementOperation.class);

	protected MoveTarget[] targets = new MoveTarget[0];
	protected ElementType[] targetNames;
	protected ChildKey[] targetIds;
	/** Places the elements by name in the folder and finds the children already there. */
	protected ChildInserter nameIndex;
	/** Moved element id -> id of the element it was merged into. */
	protected Map<ChildKey, ChildKey> replacements = new HashMap<ChildKey, ChildKey>();
	private transient BlobSite site;
	private long time;

	/** For reading from the wire. */
	protected ElementOperation() {
	}

	protected ElementOperation(BlobSite site, Folder target, ElementType[] targetNames,
			ChildKey[] targetIds, Element2[] elements, ChildKey[] required) {
		super(target.getSession(), target.getRootKey(), required);
		assert targetNames.length >= elements.length && targetIds.length == targetNames.length;
		this.site = site;
		this.targetNames = targetNames;
		this.targetIds = targetIds;
		this.nameIndex = ChildInserter.createForKeys(targetNames, target);
		this.time = Clock.now();
	}

	/** The keys an operation locks: those of the given results and id. */
	protected static ChildKey[] requiredResults(Result[] results, ChildKey id) {
		ChildKey[] keys = new ChildKey[results.length + 1];
		for (int i = 0; i < results.length; i++) {
			keys[i] = results[i].getId();
		}
		keys[results.length] = id;
		return keys;
	}

	@Override
	protected void collectLocks(ArrayList<FolderLock> locks) {
		super.collectLocks(locks);
		for (MoveTarget target : targets) {
			locks.add(target);
		}
		if (nameIndex != null) {
			locks.add(nameIndex);
		}
	}

	/** Who makes the change: the signer of the site the operation writes to. */
	protected ElementKey getActor() {
		return site.getSiteId().getSigner();
	}

	/** The site the operation writes to. */
	protected BlobSite getSite() {
		return site;
	}

	/** When the operation was made. */
	protected long getTime() {
		return time;
	}

	/** Stores element, written by the change recordId. */
	protected void registerElement(Element2 element, long recordId, TxContext txc) throws CheckException {
		log.debug("{} written by change {}", element, recordId);
		store((Result) element);
	}

	/** Stores folder, whose reference ref the change recordId wrote. */
	protected void registerRef(Folder folder, ElementRef ref, long recordId, TxContext txc) throws CheckException {
		log.debug("{} in {} written by change {}", ref, folder, recordId);
		store(folder);
	}

	/** The file existing takes the content of replacement as its newest revision. */
	protected void replaceFile(TxContext txc, FileElement existing, FileElement replacement) throws CheckException {
		existing.addRevision(replacement.getCurrentRevision());
		store(existing);
	}

	/** The children of moved go into the folder existing. */
	protected void mergeFolder(Folder existing, Folder moved) throws CheckException {
		ChildrenSource from = moved.getChildrenSource();
		for (ChildKey child : moved.collectChildIdsFrom(false, from)) {
			Result loaded = from.getNode(new ElementKey(moved.getRootKey(), child));
			if (loaded instanceof Element2) {
				((Element2) loaded).setParent(existing);
				store(loaded);
			}
		}
	}

	private static void store(Result element) throws CheckException {
		try {
			AccountRegistry.getInstance().store(element);
		} catch (ItemException e) {
			throw new CheckException(e);
		}
	}
}
