/*
 * Trashes or restores a set of children of one folder. trash first waits for the folder's current
 * recycle bin where it can, and untrash picks a free name for each restored child; both use the
 * private constructor, which creates one TrashChildTransaction per key and, for restores, a
 * ChildInserter. execute changes each child not yet in the requested state, updates the recycle
 * bin and commits the child transactions; with nothing changed it throws NothingToDo.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
* Trash or untrash an element
*/
public class TrashTransaction extends FolderOperation {
	boolean trash;
	
	/**
	 * Waiting for the bin is best effort: load errors are ignored, and an interrupt is flagged
	 * again on the thread before the transaction is built.
	 */
	public static TrashTransaction trash(Folder fc, long erased, ChildKey... eck) {
		if(fc instanceof PersistentContext) {
			try {
				ChildKey current = fc.getCurrentChild();
				if(current != null) {
					RecycleBin rb = (RecycleBin) fc.getStore().load(fc,
							new ElementKey(fc.getRootKey(), current), false);
					Loader.await(rb);
				}
			} catch(LoadException e) {
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return new TrashTransaction(fc, true, erased, eck, null);
	}
	
	/**
	 * Each key starts from its element's current name and moves to nextVariant while the name is
	 * taken by an earlier key in this call or found in the folder. Example: two keys named n with
	 * n free: the first keeps n, the second tries nextVariant of n. A QuotaException keeps the
	 * current candidate.
	 */
	public static TrashTransaction untrash(Folder fc, long erased,
			ChildKey... eck) throws InterruptedException {
		ElementType[] targetNames = new ElementType[eck.length];
		AccountRegistry es = fc.getSession().getElementStore();
		
		Folder folder = Loader.await((Folder) es.get(fc.getKey()));
		for(int i=0; i<eck.length; i++) {
			ElementType s = ((Element2) es.get(new ElementKey(fc.getRootKey(), eck[i]))).getElementName();
			try {
				boolean nameFound = false;
				while(!nameFound) {
					boolean nameAvailable = true;
					for(int j=0; j<i; j++)
						if(targetNames[j].equals(s)) {
							nameAvailable = false;
							break;
						}
					if(nameAvailable && folder.find(new TypeQuery(s)) == null)
						nameFound = true;
					else
						s = s.nextVariant();
				}
			} catch(QuotaException e) {
			}
			targetNames[i] = s;
		}
		return new TrashTransaction(folder, false, erased, eck, targetNames);
	}
	
	protected ArrayList<TrashChildTransaction> children;
	boolean sameFolder;
	KeyRing encryptionKeys;
	private ChildKey[] keys;
	private ElementType[] elementKeys;
	private TimeTracker clock;
	private ChildInserter nameIndex;
	private FolderLock folderLock;
	protected LockSet lockSet;
	ElementKey folderRef;
	public TrashTransaction() {
	}
	
	private TrashTransaction(Folder fc, boolean trash, long erased,
			ChildKey[] keys, ElementType[] elementKeys) {
		// A shared folder is addressed by its share id, others by their own id.
		super(fc.getSession(), fc.getRootKey(), fc.isShared() ?
				new ChildKey[] { fc.getShareId() } : new ChildKey[] { fc.getId() });
		assert keys.length > 0;
		assert trash || elementKeys != null;
		this.folderRef = fc.getKey();
		this.keys = keys;
		this.elementKeys = elementKeys;
		this.trash = trash;
		this.clock = new TimeTracker(fc.getId(), erased);
		this.lockSet = new LockSet();
		this.children = new ArrayList<TrashChildTransaction>();
		for(ChildKey key : keys)
			this.children.add(new TrashChildTransaction(this, key, trash));
		// Across stores the folder is locked by node, and restores build the name index with
		// keys[0] as parent.
		if(fc instanceof Folder &&
				!fc.belongsTo(fc.getStore())) {
			sameFolder = false;
			this.folderLock = new NodeLock(fc.getId());
		} else {
			sameFolder = true;
		}
		if(!trash) {
			if(!sameFolder) {
				nameIndex = ChildInserter.createForKeysWithParent(elementKeys, fc,
						keys[0]);
			} else
				nameIndex = ChildInserter.createForKeys(elementKeys, fc);
		}
	}
	
	@Override
	protected boolean isIdempotent() {
		return false;
	}
	
	@Override
	protected KeySource getKeySource(Result[] acquired) throws LoadException {
		if(encryptionKeys != null)
			return encryptionKeys;
		return super.getKeySource(acquired);
	}
	
	/**
	 * Child transactions are locks themselves; nameIndex exists only for restores and folderLock
	 * only when sameFolder is false.
	 */
	@Override
	protected void collectLocks(ArrayList<FolderLock> candidates) {
		super.collectLocks(candidates);
		candidates.add(lockSet);
		candidates.add(clock);
		candidates.addAll(children);
		if(nameIndex != null)
			candidates.add(nameIndex);
		if(!sameFolder)
			candidates.add(folderLock);
	}
	
	@Override
	protected void execute(TxContext txc) throws CancelException {
		ChildKey mainChild = getRootKey();
		Folder folder = (Folder) txc.get(folderRef);
		assert trash || !folder.isDeleted() : "restore should always start at root of deletions";
		RecycleBin bin = lockSet.openRecycleBin(mainChild, txc);
		boolean modified = false;
		txc.attach(folder.getStore());
		for(int i=0; i<keys.length; i++) {
			Element2 element = (Element2) txc.get(
					new ElementKey(getRootKey(), keys[i]));
			// Every key must still be a child of the folder, else the whole transaction cancels.
			if(!element.getParentId().equals(folder.getId()))
				throw new CancelException(element.toString() +
						" is not a child of " + folder.toString());
			// Children already in the requested state are skipped, so repeating a partly applied
			// request changes only the rest.
			if(trash == element.isDeleted())
				continue;
			modified = true;
			if(trash) {
				element.moveToTrash(folder, folder.getDirNode(txc),
						clock.getCurrentTime(), txc);
				try {
					bin.onChildAdded(element, folder, txc);
				} catch(ChildConflictException e) {
					// The conflict is absorbed only when it names the element itself and its id is
					// temporary; any other is rethrown.
					if(!(element.getId().equals(e.getConflictKey()) &&
							element.getId().isTemporary()))
						throw e;
				}
			} else {
				DirNode dir = folder.getDirNode(txc);
				if(dir != null) { // its entry, marked deleted by moveToTrash, is listed again under its new name
					nameIndex.setAt(folder, dir, element.getElementName(), element.getId());
					nameIndex.insertAt(folder, dir, elementKeys[i], element.getId());
				}
				// Restores under the name untrash chose (elementKeys[i]); a conflict is absorbed
				// as long as the element ends up not deleted.
				try {
					element.restore(nameIndex, folder.getChildIndex(txc), folder, elementKeys[i]);
				} catch(ChildConflictException e) {
					assert !element.isDeleted();
				}
				bin.remove(element, txc, false);
			}
		}
		// The assert checks that no child saw an element left in the wrong state.
		if(!modified) {
			for(TrashChildTransaction tct : children) {
				assert !tct.isChildDeleted();
			}
			throw new NothingToDo();
		}
		// Children commit against the root key only after every element was handled.
		for(BaseChildTransaction tct : children)
			tct.commit(mainChild, txc);
	}

	@Override
	public String getName() {
		return trash ? Messages3.getString("Transaction.trash") :
				Messages3.getString("Transaction.untrash");
	}

	@Override
	public short getType() {
		return 217;
	}

	@Override
	public int readFields(ByteBuffer buffer) {
		// Same field framing as MoveTransaction, but only encryptionKeys is stored; other tags are
		// skipped.
		int position = super.readFields(buffer);
		byte propertyCount = buffer.get();
		for (int j = 0; j < propertyCount; j++) {
			int fieldSize = IntCodec.readSize(buffer);
			int fieldTag = buffer.getInt();
			int valueStart = buffer.position();
			switch (fieldTag) {
			case -1046289856:
				encryptionKeys = (KeyRing) SerialObject.readObject(buffer);
				break;
			default:
				skipField(buffer, fieldSize, fieldTag, position);
				break;
			}
			finishField(buffer, valueStart, fieldSize, fieldTag);
		}
		position++;
		return position;
	}

	@Override
	public int writeFields(ByteBuffer buffer) {
		int position = super.writeFields(buffer);
		byte propertyCount = 0;
		int propertySizeTagPosition = beginFields(buffer);
		if (encryptionKeys != null) {
			propertyCount = (byte) (propertyCount + 1);
			int propertySizeTag = beginField(buffer, -1046289856);
			encryptionKeys.toBytes(buffer);
			endField(buffer, propertySizeTag);
		}
		endFields(buffer, propertyCount, propertySizeTagPosition,
				position);
		position++;
		return position;
	}

}
