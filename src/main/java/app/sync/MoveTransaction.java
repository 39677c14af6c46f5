/*
 * Moves elements from one folder into another in one transaction, and can also carry element
 * references (newElements) across. The constructor checks whether both parents share a store,
 * collects the ids of moved elements that replace nothing, and builds one MoveTarget per element.
 * collectLocks hands the move record, lock set, clock and, across stores, a node lock to the base
 * class. execute reloads both parents through the TxContext, checks and moves each target,
 * transfers the references, commits the move record and touches the parents.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
* Move an element <em>from</em> one folder <em>to</em> another.
*/
public class MoveTransaction extends ElementOperation {
	@Nonnull private ElementRef[] newElements;
	private ElementKey targetFolderRef, sourceFolderRef;
	/**
	 * True when the old parent belongs to the new parent's store; false adds the node lock,
	 * requires every target to be a folder whose keys are merged, and skips touching the old
	 * parent.
	 */
	private boolean sameFolder;
	/**
	 * Built up in checkMovable from each moved folder when stores differ, or restored by
	 * readFields; while null, getKeySource falls back to the base class.
	 */
	private KeyRing encryptionKeys;
	
	private MoveRecord moveRecord;
	private LockSet lockSet;
	private TimeTracker clock;
	private FolderLock folderLock;
	
	public MoveTransaction(@Nonnull BlobSite bs,
			@Nonnull Folder oldParent,
			@Nonnull Folder newParent,
			@Nonnull Element2[] uploadable,
			@Nonnull ElementRef[] newElements,
			@Nonnull ElementType[] gepNames,
			@Nonnull ChildKey[] gepIds) {
		super(bs, newParent, gepNames, gepIds, uploadable,
				requiredResults(new Result[] { oldParent }, newParent.getId()));
		assert !oldParent.getId().equals(newParent.getId());
		this.newElements = newElements;
		this.sourceFolderRef = oldParent.getKey();
		this.targetFolderRef = newParent.getKey();
		// A store change allows no references to move and locks the old parent's node.
		if(!oldParent.belongsTo(newParent.getStore())) {
			assert newElements.length == 0;
			sameFolder = false;
			folderLock = new NodeLock(oldParent.getId());
		} else
			sameFolder = true;
		// Collects ids of moved elements whose gepIds entry is ChildKey.EMPTY, so gepIds must be
		// at least as long as uploadable; with gepIds [EMPTY, k] for two elements only the first
		// element's id is collected.
		List<ChildKey> acks = new ArrayList<ChildKey>();
		for(int i=0; i<uploadable.length; i++)
			if(gepIds[i].equals(ChildKey.EMPTY))
				acks.add(uploadable[i].getId());
		moveRecord = new MoveRecord(
				oldParent.getId(), newParent.getId(), acks);
		lockSet = new LockSet();
		clock = new TimeTracker(oldParent.getId());
		// Kept in uploadable order, so in execute targets[i] lines up with targetNames[i] and
		// targetIds[i].
		targets = new MoveTarget[uploadable.length];
		for(int i=0; i<uploadable.length; i++)
			targets[i] = new MoveTarget(uploadable[i].getKey(),
					Scope.TARGET, Rights.MOVE);
	}
	
	@Override
	protected boolean isIdempotent() {
		return false;
	}

	@Override
	protected void collectLocks(ArrayList<FolderLock> ll) {
		super.collectLocks(ll);
		ll.add(moveRecord);
		ll.add(lockSet);
		ll.add(clock);
		// folderLock is only created when sameFolder is false, so it is only added then.
		if(!sameFolder)
			ll.add(folderLock);
	}
	
	@Override
	protected KeySource getKeySource(Result[] acquired) throws LoadException {
		if(encryptionKeys != null)
			return encryptionKeys;
		return super.getKeySource(acquired);
	}
	
	@Override
	public String getName() {
		return Messages3.getString("Transaction.114");
	}

	@Override
	protected void execute(TxContext txc) throws CancelException {
		Folder oldParent = (Folder) txc.get(
				sourceFolderRef);
		DirNode sourceDir = oldParent.getDirNode(txc);
		Folder newParent = (Folder) txc.get(
				targetFolderRef);
		DirNode targetDir = newParent.getDirNode(txc);
		
		// The old parent's recycle bin is opened before any change, because moveElement may trash
		// a file that replaced another.
		RecycleBin rb = lockSet.openRecycleBin(oldParent.getRootKey(), txc);
		
		assert !newParent.isDeleted();
		assert !oldParent.isDeleted();
		try {
			txc.attach(oldParent.getStore());
			for(int i=0; i<targets.length; i++) {
				Element2 element = (Element2) txc.get(
						targets[i].getKey());
				assert !element.isDeleted();
				// Each element is checked right before it moves; an exception at a later index
				// ends the whole transaction.
				checkMovable(oldParent, newParent, element);
				moveElement(txc, element, targetNames[i], oldParent,
						sourceDir, newParent, targetDir, targetIds[i], rb);
			}
			// References move only after all elements; a new parent without a refs collection
			// first gets a fresh one from the site.
			if(newElements.length > 0) {
				if(newParent.getRefs() == null)
					newParent.setRefs(getSite().newRefs());
				for(int i=0; i<newElements.length; i++) {
					// Reference names and ids follow those of the moved elements: with 2 targets,
					// newElements[0] uses index 2 and newElements[1] index 3.
					int subIndex = i+targets.length;
					ElementRef ref = newElements[i];
					oldParent.getRefs().remove(ref);
					// A non-empty target id means the reference replaces one in the new parent; if
					// removeKey finds none it returns false and the move fails with
					// LockedException.
					if(targetIds[subIndex] != ChildKey.EMPTY
							&& !newParent.getRefs().removeKey(targetIds[subIndex]))
						throw new LockedException(newParent.getId());
					ref.setName(targetNames[subIndex]);
					newParent.getRefs().add(ref);
					super.registerRef(newParent, ref, moveRecord.getRecordId(), txc);
				}
			}
			// Commits once everything has moved; the old parent is touched only when both parents
			// share a store, the new parent every time.
			moveRecord.commit(newParent, getRootKey(), txc);
			if(sameFolder)
				oldParent.touch(getActor(),
					getTime(), ChangeStamp.next());
			newParent.touch(getActor(),
					getTime(), ChangeStamp.next());
		} catch(CheckException e) {
			throw new CancelException(e);
		}
	}

	/**
	 * A target no longer under the old parent either already sits in the new parent, giving
	 * NothingToDo, or was moved elsewhere, which cancels; deleted targets cancel too. Across
	 * stores the keys of every target are merged in order into encryptionKeys.
	 */
	private void checkMovable(Folder oldParent, Folder newParent,
			Element2 target) throws CancelException {
		if(!target.getParentId().equals(oldParent.getId())) {
			if(target.getParentId().equals(newParent.getId()))
				throw new NothingToDo();
			else
				throw new CancelException(target.getElementName() +
						" has already been moved elsewhere.");
		}
		if(target.isDeleted()) {
			throw new CancelException("Cannot move "
					+ target + " because it is deleted");
		}
		if(!sameFolder) {
			assert target instanceof Folder;
			encryptionKeys = KeyUtil.merge(
					encryptionKeys, (Folder) target);
		}
	}
	
	/**
	 * Compares remoteTarget, the child now found under the wanted name in the new parent, with
	 * actualTarget, the child the caller expected to replace. Example: actualTarget EMPTY while a
	 * child k holds the name cancels as unexpected; actualTarget k with a different child found
	 * cancels as well.
	 */
	private void moveElement(TxContext txc, Element2 target,
			ElementType type, Folder oldParent,
			DirNode sourceDir, Folder newParent, DirNode targetDir,
			ChildKey actualTarget, RecycleBin rb) throws CancelException {
		ChildKey remoteTarget = nameIndex.findChild(newParent, type);
		if(remoteTarget == null)
			remoteTarget = ChildKey.EMPTY;
		if(!remoteTarget.equals(actualTarget)) {
			if(actualTarget.equals(ChildKey.EMPTY))
				throw new CancelException("Encountered unexpected element with same name: " +
						type + "(" + remoteTarget + ")");
			else if(!remoteTarget.equals(ChildKey.EMPTY))
				throw new CancelException("Expected to replace " +
						type + "(" + actualTarget + ") but found " +
						type + "(" + remoteTarget + ")");
		}
		boolean needsInsert = true;
		// A replaced child's type code selects the branch: the first only drops its key from the
		// new parent's refs and still inserts; a file is replaced in place and the moved file goes
		// to the old parent's trash; a folder is merged and recorded in replacements. With no
		// matching branch needsInsert also stays true.
		if(actualTarget != ChildKey.EMPTY) {
			if(remoteTarget.getElementType() == 19) {
				newParent.getRefs().removeKey(remoteTarget);
			} else if(remoteTarget.getElementType() == 18) {
				replaceFile(txc,
						(FileElement) txc.get(new ElementKey(newParent.getRootKey(), remoteTarget)),
						(FileElement) target);
				target.moveToTrash(oldParent, sourceDir,
						clock.getCurrentTime(), txc);
				rb.onChildAdded(target, oldParent, txc);
				needsInsert = false;
			} else if(remoteTarget.matches(Rights.FOLDER_TYPES)) {
				mergeFolder((Folder) txc.get(new ElementKey(newParent.getRootKey(), remoteTarget)),
						(Folder) target);
				replacements.put(target.getId(), remoteTarget);
				needsInsert = false;
			}
		}
		if(needsInsert) {
			// The old name is read before rename because a shared old parent needs it to build the
			// entry to remove.
			ElementType oldName = target.getElementName();
			target.rename(type);
			target.setParent(newParent);
			if(oldParent.isShared())
				sourceDir.removeChild(target.getId(),
						oldParent.entryFor(oldName, target.getFlags()));
			else if(sourceDir != null) // a folder's listing is its dir node
				sourceDir.removeChildren(txc, target.getId());
			else
				oldParent.getIndex().remove(target.getId());
			nameIndex.insertAt(newParent, targetDir, type, target.getId());
			super.registerElement(target, moveRecord.getRecordId(), txc);
		}
	}

	/**
	 * Maps each moved folder's id to the id of the existing folder it was merged into, as filled
	 * by moveElement.
	 */
	public Map<ChildKey, ChildKey> getReplacements() {
		return replacements;
	}

	@Override
	public short getType() {
		return 114;
	}

	public MoveTransaction() {
	}

	/**
	 * Reads the base fields, then a one-byte count of fields, each a size, an int tag and a value;
	 * known tags fill encryptionKeys or newElements, others are skipped. Returns the base result
	 * plus one, as writeFields does.
	 */
	@Override
	public int readFields(ByteBuffer buffer) {
		int position = super.readFields(buffer);
		byte propertyCount = buffer.get();
		for (int j = 0; j < propertyCount; j++) {
			int fieldSize = IntCodec.readSize(buffer);
			int fieldTag = buffer.getInt();
			int valueStart = buffer.position();
			int k;
			switch (fieldTag) {
			case -1046289856:
				this.encryptionKeys = (KeyRing) SerialObject.readObject(buffer);
				break;
			case 102977465:
				k = IntCodec.readCount(buffer);
				this.newElements = new ElementRef[k];
				for (int m = 0; m < k; m++) {
					ElementRef newElement = ElementRef.fromBytes(buffer);
					this.newElements[m] = newElement;
				}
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
		// beginFields reserves room for the count that endFields writes once the non-null fields
		// are written, each framed by beginField and endField with the tag readFields expects.
		int propertySizeTagPosition = beginFields(buffer);
		if (this.encryptionKeys != null) {
			propertyCount = (byte) (propertyCount + 1);
			int propertySizeTag = beginField(buffer, -1046289856);
			this.encryptionKeys.toBytes(buffer);
			endField(buffer, propertySizeTag);
		}
		if (this.newElements != null) {
			propertyCount = (byte) (propertyCount + 1);
			int propertySizeTag = beginField(buffer, 102977465);
			IntCodec.writeCount(this.newElements.length, buffer);
			for (ElementRef newElement : this.newElements)
				newElement.toBytes(buffer);
			endField(buffer, propertySizeTag);
		}
		endFields(buffer, propertyCount, propertySizeTagPosition, position);
		position++;
		return position;
	}

}
