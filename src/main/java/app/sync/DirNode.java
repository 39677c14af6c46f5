/*
 * Keeps a directory's children in two layers: a sorted array of child records, each pointing at a
 * listing loaded through a children source, and a journal of additions, removals and deletion
 * marks not yet folded into those records. Reads merge the two layers. Journal entries are served
 * first, and every key the journal holds, removals included, hides the same key in the listings.
 * Each mutator edits the journal, refreshes journalSize, keeps childCount and notDeletedCount in
 * step, and drops pending children. Snapshots copy the journal, and merging adopts the other
 * side's records and journal only when its consolidation stamp is higher. readFields and
 * writeFields carry the state as tagged fields split between a header buffer and a body buffer.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.SneakyThrows;

public class DirNode extends Result implements ChildContainer {
	/**
	 * Records sorted so that findChildIndex can binary-search them by child name; null means there
	 * are no listing records, and readers then see only the journal.
	 */
	@Nullable
	private ChildRecord[] children;

	/**
	 * Records taken from a merged snapshot; every mutator clears them through consumePending, but
	 * getChildRef still searches them until then.
	 */
	@Nullable
	private ChildRecord[] pendingChildren;

	/**
	 * Changes not yet present in the listing records; mergeSnapshot consolidates it against
	 * consolidationStamp.
	 */
	@Nonnull
	private Journal journal;
	/**
	 * Cached journal.size(), refreshed after every journal change; setFileEntry asserts that the
	 * two still agree.
	 */
	private int journalSize;

	/**
	 * mergeFrom takes over the other node's records and journal only when that node's stamp is
	 * strictly higher.
	 */
	private int consolidationStamp;

	/**
	 * Children not marked deleted; purgeChild lowers it while leaving childCount alone, so
	 * childCount >= notDeletedCount is expected.
	 */
	private int notDeletedCount;
	/**
	 * All children, deleted ones included; adjustCounts logs and clamps it to 0 if it goes
	 * negative.
	 */
	private int childCount;

	/**
	 * Rebuilt in the constructor and in reinitialize, and written to the header buffer by
	 * writeFields.
	 */
	private IndexCache indexCache;

	public DirNode(final ElementNode ele) {
		super(ele, FileEntry3.createDefault(), (byte) 46);
		this.journal = new Journal();
		this.journalSize = journal.size();
		this.consolidationStamp = currentStamp();
		this.notDeletedCount = 0;
		this.childCount = 0;
		this.indexCache = new IndexCache(ProviderFactory.getPlatformProvider(), getIndexKey());
	}

	public int getNotDeletedCount() {
		assert isReadable() : this + " is not readable";
		return notDeletedCount;
	}

	public int getChildCount() {
		assert isReadable() : this + " is not readable";
		return childCount;
	}

	public int getConsolidationStamp() {
		return consolidationStamp;
	}

	/**
	 * Files childElement under childName after checking that no live child already holds that
	 * name; the check goes by name, so a different key under the same name throws
	 * ChildConflictException carrying the existing key.
	 */
	public void insertChild(@Nonnull final ChildKey childName,
			final long childElement) {
		assert isReadable() : this + " is not readable";
		// A LoadException from the lookup skips the conflict check rather than failing, so the
		// addition is still journaled.
		try {
			final ChildKey existingChild = findChildKey(getChildrenSource(),
					childElement);
			if (existingChild != null) {
				throw new ChildConflictException(
						"Trying to insert a child with a name, that already exists. Child: "
								+ childName + "; Name: " + childElement
								+ "; Journal: " + journalString(),
						existingChild);
			}
		} catch (final LoadException lex) {
		}

		journal.add(childName, childElement);
		journalSize = journal.size();
		// A new child is live, so both counters grow by one.
		notDeletedCount += 1;
		childCount += 1;
		consumePending();
	}

	/**
	 * Lists the child under the next free name index, one after every child's (deleted ones too), as
	 * a plain children array files a new child.
	 */
	public void appendChild(@Nonnull final ChildKey childName, @Nonnull final ChildrenSource childrenSource) {
		long index = 0;
		// With entries named 0, 2 and 5, the loop ends with index 6; with no entries at all, the
		// child is filed under 0.
		for (final ChildEntry entry : collectEntries(true, Rights.ALL_TYPES, childrenSource)) {
			index = Math.max(index, entry.getName() + 1);
		}
		insertChild(childName, index);
	}

	@Override
	public void setFileEntry(final FileEntry3 file) {
		super.setFileEntry(file);
		// Replacing the file entry must not touch the journal, which this assertion checks against
		// the cached size.
		assert (journalSize == journal.size());
	}

	/**
	 * Looks up the file entry by key, checking the listing records before the pending ones, and
	 * returns null when neither holds the key.
	 */
	public FileEntry3 getChildRef(final ChildKey elementName) {
		if (children != null) {
			for (final ChildRecord element : children) {
				if (element.getChildKey().equals(elementName)) {
					return element.getFileEntry();
				}
			}
		}
		if (pendingChildren != null) {
			for (final ChildRecord element : pendingChildren) {
				if (element.getChildKey().equals(elementName)) {
					return element.getFileEntry();
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Drops a child that is already marked deleted. The journal and listing must hold childName
	 * under childElement marked deleted; a live one throws IntegrityException, and a missing one
	 * fails the assertion.
	 */
	public void removeDeletedChild(@Nonnull final ChildKey childName,
			final long childElement) {
		assert isReadable() : this + " is not readable";
		try {
			boolean contained = false;
			for (final ChildEntry entry : findChildEntries(getChildrenSource(),
					childElement, true, false)) {
				if (entry.getKey().equals(childName)) {
					if (entry.isDeleted()) {
						contained = true;
						break;
					} else {
						throw new IntegrityException("Child is not marked deleted in NCA.", entry.getKey());
					}
				}
			}
			assert contained : "Trying to remove non existing deleted child. Child: "
					+ childName
					+ "; Name: "
					+ childElement
					+ "; Journal: "
					+ journalString();
		} catch (final LoadException lex) {
			// nothing to remove
		} catch (InterruptedException e) {
			assert false;
		}

		// adjustCounts(true) lowers only childCount, so childCount is first raised above
		// notDeletedCount; with both at 3 it becomes 4 and ends at 3 after the removal.
		if (childCount <= notDeletedCount)
			childCount = notDeletedCount + 1;

		assert childCount > notDeletedCount;
		journal.remove(childName, childElement);
		journalSize = journal.size();
		adjustCounts(true);
		consumePending();
	}

	/**
	 * Requires a live child under childElement, throwing MissingEntryException when there is none,
	 * even with force set. force only skips the check that the live child's key is childName.
	 */
	private void checkChild(final ChildKey name, final long childElement,
			final boolean force) {
		try {
			final ChildKey existingChild = findChildKey(getChildrenSource(),
					childElement);
			if (existingChild != null) {
				if (!force && !existingChild.equals(name)) {
					// When the live key differs, an entry with both this key and this name must
					// still exist among entries of the key's element type, which the assertion
					// below demands.
					final List<ChildEntry> matching = collectEntries(
							false, new byte[] { name.getElementType() },
							getChildrenSource());
					boolean contained = false;
					for (final ChildEntry child : matching) {
						if (child.getKey().equals(name)
								&& (child.getName() == childElement)) {
							contained = true;
							break;
						}
					}
					assert contained : "ChildKey mismatch: existing key: "
							+ existingChild + "; new key: " + name
							+ "; Name: " + childElement + "; Journal: "
							+ journalString();
				}
			} else {
				throw new MissingEntryException("Trying to delete non existing child. Child: "
						+ name
						+ "; Name: "
						+ childElement
						+ "; Journal: " + journalString(), name);
			}
		} catch (final LoadException lex) {
		}
	}

	public void removeChild(@Nonnull final ChildKey childName,
			final long childElement) {
		removeChildInternal(childName, childElement, false);
	}

	/**
	 * Journals the removal of a live child and lowers both counters. With ignoreNonExistence set,
	 * the key-mismatch check is skipped, but a missing child still throws.
	 */
	public void removeChildInternal(@Nonnull final ChildKey childName,
			final long childElement, final boolean ignoreNonExistence) {
		assert isReadable() : this + " is not readable";
		checkChild(childName, childElement, ignoreNonExistence);

		journal.remove(childName, childElement);
		journalSize = journal.size();
		adjustCounts(false);
		consumePending();
	}

	/**
	 * removeDeletedChild marks a child that notDeletedCount no longer counts, so only childCount
	 * drops. Either counter going below zero is logged with a stack trace and reset to 0.
	 */
	private void adjustCounts(final boolean removeDeletedChild) {
		assert isReadable() : this + " is not readable";
		if (!removeDeletedChild) {
			notDeletedCount -= 1;
			if (notDeletedCount < 0) {
				log.error("Number of not deleted children is negative: "
						+ notDeletedCount + ", " + childCount + ", "
						+ getDisplayName() + ", " + getElementKey() + ", "
						+ journal.toString() + "@robin",
						new Throwable());
				notDeletedCount = 0;
			}
		}
		childCount -= 1;
		if (childCount < 0) {
			final String message = "Number of children is negative: "
					+ notDeletedCount + ", " + childCount + ", " + getDisplayName()
					+ ", " + getElementKey() + ", " + journal.toString()
					+ "@robin";
			log.error(message, new Throwable());
			childCount = 0;
		}
	}

	/**
	 * Removes, from the journal, every entry whose key is in goneKeys, across journal and listings
	 * and including deleted entries. Duplicate keys collapse in the set, and keys with no entry
	 * are ignored.
	 */
	public void removeChildren(@Nonnull final ChildrenSource childrenSource,
			@Nonnull final ChildKey... goneKeys) {
		assert isReadable() : this + " is not readable";
		final Set<ChildKey> purged = new HashSet<ChildKey>(
				Arrays.asList(goneKeys));

		final Collection<ChildEntry> entries = collectEntries(true,
				Rights.ALL_TYPES, childrenSource);

		for (final ChildEntry entry : entries) {
			if (purged.contains(entry.getKey())) {
				journal.remove(entry.getKey(), entry.getName());
				journalSize = journal.size();
				// A deleted entry was already uncounted as live, so only childCount drops for it.
				adjustCounts(entry.isDeleted());
			}
		}
		assert childCount >= notDeletedCount;
		consumePending();
	}

	/**
	 * Marks a live child deleted: it stays in childCount but leaves notDeletedCount.
	 */
	public void purgeChild(@Nonnull final ChildKey childName,
			final long childElement) {
		assert isReadable() : this + " is not readable";
		checkChild(childName, childElement, false);

		journal.markDeleted(childName, childElement);
		journalSize = journal.size();
		notDeletedCount--;
		assert notDeletedCount >= 0;
		consumePending();
	}

	private int findChildIndex(final long childName) {
		assert isReadable() : this + " is not readable";
		if (children == null) {
			return -1;
		} else {
			// Gives the record whose range holds the name. For a miss at insertion point 2, the
			// search returns -3, which becomes 1. For insertion point 0, it returns -1, which
			// stays -1, so a name below the first record matches nothing.
			int insertionPoint = Arrays
					.binarySearch(children, childName,
							new ChildKeyComparator(this));

			// not found: index of the last record before the insertion point
			if (insertionPoint < 0) {
				insertionPoint = (-insertionPoint) - 2;
			}
			return insertionPoint;
		}
	}

	/**
	 * Lists the keys of the listing records only; journal entries are not included, and the list
	 * is empty when there are no records.
	 */
	@Nonnull
	public List<ChildKey> getChildNames() {
		assert isReadable() : this + " is not readable";
		final List<ChildKey> result = new ArrayList<ChildKey>();
		if (children != null) {
			for (final ChildRecord rec : children) {
				result.add(rec.getChildKey());
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Returns journal entries first, then listing entries whose keys the journal does not hold; an
	 * interrupt is rethrown as a RuntimeException.
	 */
	@Nonnull
	public List<ChildEntry> collectEntries(final boolean addDeletedItems,
			@Nonnull final byte[] requestedTypes,
			@Nonnull final ChildrenSource childrenSource) {
		assert isReadable() : this + " is not readable";
		assert childrenSource != null;
		final List<ChildEntry> entries = new ArrayList<ChildEntry>();
		try {
			visitChildren(addDeletedItems, requestedTypes,
					new ChildEntryCollector(this, entries),
					childrenSource, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return entries;
	}

	/**
	 * A null or empty requestedTypes means every type, and no request filter is applied.
	 */
	@Nonnull
	public Collection<ChildKey> getChildKeys(final boolean addDeletedItems,
			@Nullable final byte[] requestedTypes,
			@Nonnull final ChildrenSource childrenSource) {
		assert isReadable() : this + " is not readable";

		try {
			return collectMatching(null, addDeletedItems, requestedTypes,
					childrenSource, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@SneakyThrows
	@Nonnull
	public Collection<ChildKey> collectFiltered(final Request request,
			final boolean addDeletedItems,
			@Nullable final byte[] requestedTypes,
			@Nonnull final ChildrenSource childrenSource) {

		// Unlike the other readers, an unreadable node throws LoadException here instead of
		// failing an assertion.
		if (!isReadable()) {
			throw new LoadException("The element is not readable. ", this);
		}

		try {
			return collectMatching(request, addDeletedItems,
					requestedTypes, childrenSource, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads through the node's own children source in quiet mode, and lets interrupts and load
	 * failures reach the caller.
	 */
	@Nonnull
	public Collection<ChildKey> collectFilteredQuiet(final Request request,
			final boolean addDeletedItems,
			@Nullable final byte[] requestedTypes) throws LoadException, InterruptedException {

		return collectMatching(request, addDeletedItems, requestedTypes,
				getChildrenSource(), true);
	}

	@Nonnull
	private Collection<ChildKey> collectMatching(@Nullable final Request request,
			final boolean addDeletedItems,
			@Nullable final byte[] requestedTypes,
			@Nonnull final ChildrenSource childrenSource, boolean quiet) throws InterruptedException {
		assert isReadable() : this + " is not readable";
		final List<ChildKey> matched = new ArrayList<ChildKey>();
		visitChildren(addDeletedItems,
				requestedTypes != null && requestedTypes.length != 0 ? requestedTypes
						: Rights.ALL_TYPES, new FilteredChildCollector(this,
						request, matched), childrenSource, quiet);

		return matched;
	}

	@Override
	public ChangeEvent createChangeEvent() {
		try {
			return new ChangeEvent(getEventSource(), this, EventType.GENERAL);
		} catch (final LoadException e) {
			return null;
		}
	}

	/**
	 * Feeds the consumer journal entries first, then the entries of each listing record. Every key
	 * the journal holds for these types, including removals and entries skipped as deleted, is
	 * remembered so that listings cannot bring that key back.
	 */
	private void visitChildren(final boolean addDeletedItems,
			@Nonnull final byte[] requestedTypes,
			@Nonnull final ChildEntryConsumer childConsumer,
			@Nonnull final ChildrenSource childrenSource,
			final boolean quiet) throws InterruptedException {
		assert isReadable() : this + " is not readable";
		assert childrenSource != null;

		final Set<ChildKey> alreadyContained = new HashSet<ChildKey>();
		final List<JournalEntry> journalEntries = journal
				.entriesOfTypes(requestedTypes);
		for (final JournalEntry journalEntry : journalEntries) {
			final ChildEntry entry = journalEntry.getEntry();
			alreadyContained.add(entry.getKey());
			if ((!journalEntry.isRemoval())
					&& (!entry.isDeleted() || addDeletedItems)) {
				childConsumer.accept(entry);
			}
		}
		if (children != null) {
			for (final ChildRecord element : children) {
				ChildListing collectedChildren = null;
				// A keyed source hands out the listing directly, and its file entry is then filled
				// from this node's own reference. Otherwise the listing is loaded, in quiet mode
				// when requested.
				if (childrenSource instanceof KeyedChildrenSource) {
					final KeyedChildrenSource keyedChildrenSource = (KeyedChildrenSource) childrenSource;
					collectedChildren = (ChildListing) keyedChildrenSource.getListing(
							getContainerId(),
							element.getChildKey());
					collectedChildren.setFileEntry(getChildRef(collectedChildren
							.getKey()));
				} else if (quiet) {
					collectedChildren = (ChildListing) childrenSource
							.loadWithMode(this, new ElementKey(getContainerId(),
									element.getChildKey()), true);

				} else {
					collectedChildren = (ChildListing) childrenSource
							.load(this, new ElementKey(getContainerId(),
									element.getChildKey()));
				}

				for (final ChildEntry child : collectedChildren.getEntries(
						requestedTypes, addDeletedItems)) {
					if (!alreadyContained.contains(child.getKey())) {
						childConsumer.accept(child);
					}
				}
			}
		}
	}

	/**
	 * Returns null when there are no records or the name lies below the first record.
	 */
	@Nullable
	public ChildKey getChildKeyAt(final long requestedName) {
		assert isReadable() : this + " is not readable";
		final int index = findChildIndex(requestedName);
		if (index < 0)
			return null;
		return children[index].getChildKey();
	}

	/**
	 * Consults only the journal, never the listings; removal entries are skipped.
	 */
	@Nonnull
	public List<ChildEntry> findEntries(final long name,
			final boolean addDeletedItems) {
		final List<ChildEntry> childEntries = new ArrayList<ChildEntry>();
		for (final JournalEntry journalEntry : getJournalEntries(null)) {
			if (journalEntry.getName() == name) {
				if (journalEntry.isRemoval()) {
					continue;
				}
				final ChildEntry entry = journalEntry.getEntry();
				if (addDeletedItems || !entry.isDeleted()) {
					childEntries.add(entry);
				}
			}
		}
		return childEntries;
	}

	public List<JournalEntry> getJournalEntries(
			@Nullable final byte[] requestedTypes) {
		assert isReadable() : this + " is not readable";
		return journal.entriesOfTypes(requestedTypes);
	}

	/**
	 * Collects keys filed under name: journal keys first, then listing keys that the journal did
	 * not remove and that are not already in the result.
	 */
	@Nonnull
	public List<ChildKey> collectKeys(final long name,
			final ChildListing primaryEntries,
			final boolean addDeletedItems) {
		assert isReadable() : this + " is not readable";
		final List<JournalEntry> globalJournalEntries = journal
				.entriesNamed(name);
		final Set<ChildKey> removedNames = new HashSet<ChildKey>();
		final List<ChildKey> result = new ArrayList<ChildKey>();
		for (final JournalEntry journalEntry : globalJournalEntries) {
			if (journalEntry.isRemoval()) {
				removedNames.add(journalEntry.getEntry().getKey());
				continue;
			}
			if (addDeletedItems || !journalEntry.getEntry().isDeleted()) {
				result.add(journalEntry.getEntry().getKey());
			}
		}
		for (final ChildEntry entry : primaryEntries
				.getEntriesNamed(name)) {
			if (removedNames.contains(entry.getKey())) {
				continue;
			}
			if (addDeletedItems || !entry.isDeleted()) {
				if (!result.contains(entry.getKey())) {
					result.add(entry.getKey());
				}
			}
		}
		return result;
	}

	/**
	 * Without addDeletedItems, the first live journal entry is returned alone, and removed or
	 * deleted journal keys are hidden from the listing. With it, every non-removal journal entry
	 * is gathered, then the entries from the listing record covering the name.
	 */
	@Nonnull
	private List<ChildEntry> findChildEntries(
			@Nonnull final ChildrenSource secondaryEntries,
			final long name, final boolean addDeletedItems,
			final boolean quiet) throws InterruptedException, LoadException {
		assert isReadable() : this + " is not readable";
		final Set<ChildKey> removedNames = new HashSet<ChildKey>();
		final List<ChildEntry> result = new ArrayList<ChildEntry>();
		for (final JournalEntry journalEntry : journal.entriesNamed(name)) {
			if (journalEntry.isRemoval()) {
				removedNames.add(journalEntry.getEntry().getKey());
				continue;
			}
			if (journalEntry.getEntry().isDeleted() && !addDeletedItems) {
				removedNames.add(journalEntry.getEntry().getKey());
				continue;
			}
			if (addDeletedItems) {
				result.add(journalEntry.getEntry());
			} else {
				return Collections.singletonList(journalEntry.getEntry());
			}
		}
		final ChildKey romEntry = getChildKeyAt(name);
		if (romEntry != null) {
			ChildListing primaryEntries = null;
			// Quiet mode loads the listing with loadWithMode; otherwise lookup is used.
			if (quiet) {
				primaryEntries = (ChildListing) secondaryEntries.loadWithMode(this,
						new ElementKey(getContainerId(), romEntry), false);
			} else {
				primaryEntries = (ChildListing) secondaryEntries
						.lookup(new ElementKey(
								getContainerId(), romEntry));
			}
			for (final ChildEntry entry : primaryEntries
					.getEntriesNamed(name)) {
				if (removedNames.contains(entry.getKey())) {
					continue;
				}
				if (addDeletedItems || !entry.isDeleted()) {
					result.add(entry);
				}
			}
		}
		return result;
	}

	/**
	 * The keys of the children filed under name: the journal's first, then those of the given
	 * listing that the journal neither holds nor removed.
	 */
	@Nonnull
	public List<ChildKey> findChildren(final long name, @Nonnull final KeyHolder listing,
			final boolean addDeletedItems) {
		assert isReadable() : this + " is not readable";
		final Set<ChildKey> journalKeys = new HashSet<ChildKey>();
		final List<ChildKey> result = new ArrayList<ChildKey>();
		for (final JournalEntry journalEntry : journal.entriesNamed(name)) {
			// Every journal key is remembered, removals and deleted ones included, so the listing
			// cannot add any of them back.
			journalKeys.add(journalEntry.getKey());
			if (!journalEntry.isRemoval() && (addDeletedItems || !journalEntry.isDeleted())) {
				result.add(journalEntry.getKey());
			}
		}
		for (final ChildRef ref : listing.getChildRefs(EntryFilter.DEFAULT, addDeletedItems)) {
			if (ref.getIndex() == name && !journalKeys.contains(ref.getKey())) {
				result.add(ref.getKey());
			}
		}
		return result;
	}

	/**
	 * Only the record arrays and journal sizes are compared; counters and stamps play no part.
	 */
	@Override
	public boolean hasSameContent(final Result r) {
		final DirNode p = (DirNode) r;
		if (ArrayUtil.equals(p.children, children)
				&& p.journal.size() == journal.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The finally clause runs after the return value is taken, so the caller receives the old
	 * array and the field is left null.
	 */
	@Nullable
	public ChildRecord[] consumePending() {
		try {
			return pendingChildren;
		} finally {
			pendingChildren = null;
		}
	}

	@Override
	public Snapshot mergeSnapshot(final Snapshot snap) {
		final DirNode dirNode = (DirNode) super.mergeSnapshot(snap);
		final DirNode toMerge = (DirNode) snap;
		dirNode.mergeFrom(toMerge);

		dirNode.journal.consolidate(dirNode.consolidationStamp);
		dirNode.pendingChildren = toMerge.pendingChildren;
		return dirNode;
	}

	/**
	 * Requires a stamp no higher than the other node's; with equal stamps nothing changes.
	 */
	public void mergeFrom(final DirNode toMerge) {
		assert isReadable();
		assert consolidationStamp <= toMerge.consolidationStamp;

		if (consolidationStamp < toMerge.consolidationStamp) {
			// The array is cloned so the two nodes do not share it, while the records inside are
			// shared.
			children = toMerge.children != null ? toMerge.children
					.clone() : null;
			// The journal merge uses the old stamp, so it must run before consolidationStamp is
			// overwritten.
			journal.mergeFrom(consolidationStamp, toMerge.journal);
			journalSize = journal.size();
			consolidationStamp = toMerge.consolidationStamp;
		}
	}

	/**
	 * Keys of the children of the given type; with recursive, also those listed by the dir nodes
	 * of the children that keep one.
	 */
	@Nonnull
	public Collection<ChildKey> getDescendantIds(final boolean recursive,
			final byte type, @Nonnull final ChildrenSource childrenSource) {
		final List<ChildKey> result = new ArrayList<ChildKey>();
		// Only live children are visited. Children of the requested type are added without
		// descent, and only the others are searched for their own dir nodes.
		for (final ChildKey child : getChildKeys(false, null, childrenSource)) {
			if (child.matches(type))
				result.add(child);
			if (recursive && !child.matches(type)) {
				final Result loaded = childrenSource.getNode(
						new ElementKey(getKey().getRoot(), child));
				if (loaded instanceof ElementNode
						&& ((ElementNode) loaded).hasDirNode())
					result.addAll(((ElementNode) loaded).getDirNode(childrenSource)
							.getDescendantIds(true, type, childrenSource));
			}
		}
		return result;
	}

	/** The store the listing was read through. */
	public ChildrenSource getStore() throws LoadException {
		if (getChildrenSource() == null) {
			throw new LoadException(this + " was not read through a store", this);
		}
		return getChildrenSource();
	}

	/**
	 * Rebuilds both counters from journal and listings, deleted children included, for the counted
	 * types only. The collector leaves the total in numbers[0] and the live count in numbers[1].
	 */
	public void recountChildren(@Nonnull final ChildrenSource childrenSource) {
		assert isReadable() : this + " is not readable";
		assert childrenSource != null;
		final int[] numbers = new int[2];
		try {
			visitChildren(true, Rights.COUNTED_TYPES,
					new ChildCountCollector(this, numbers),
					childrenSource, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		childCount = numbers[0];
		notDeletedCount = numbers[1];
	}

	@Nullable
	public ChildKey findFirstChild(final long name) throws LoadException, InterruptedException {
		// Uses the node's own source in quiet mode and returns the first live key under name, or
		// null.
		final List<ChildEntry> result = findChildEntries(getChildrenSource(), name,
				false, true);

		if (result.size() == 0) {
			return null;
		} else {
			return result.get(0).getKey();
		}
	}

	/**
	 * Returns the first live key filed under name, or null; an interrupt is rethrown as a
	 * RuntimeException.
	 */
	@Nullable
	public ChildKey findChildKey(
			@Nonnull final ChildrenSource childrenSource, final long name) throws LoadException {
		final List<ChildEntry> result;
		try {
			result = findChildEntries(childrenSource, name, false, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		if (result.size() == 0) {
			return null;
		} else {
			return result.get(0).getKey();
		}
	}

	/**
	 * Consults only the journal. It returns null when the journal holds no non-removal entry for
	 * this key and name, and otherwise returns that entry's deleted flag.
	 */
	@Nullable
	public Boolean findDeletedFlag(final ChildKey childName,
			final long name) {
		final List<ChildEntry> childEntries = findEntries(name, true);
		for (final ChildEntry childEntry : childEntries) {
			if (childEntry.getKey().equals(childName)) {
				return childEntry.isDeleted();
			}
		}
		return null;
	}

	/**
	 * Consults only the journal, so a live child that exists only in the listings gives false.
	 */
	public boolean hasLiveChild(final long name) {
		assert isReadable() : this + " is not readable";
		for (final JournalEntry journalEntry : journal.entriesNamed(name)) {
			if (!journalEntry.isRemoval() && !journalEntry.getEntry().isDeleted()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public short getType() {
		return 23;
	}

	@Override
	public void updateFrom(final Result n) {
		// The source node must describe the same element; only its file entry is taken over.
		assert n.getKey().equals(getElementKey()) : getElementKey() + ", " + getKey() + ", "
				+ n.getKey();
		setFileEntry(((ElementNode) n).getFileEntry());
	}

	@Override
	public Snapshot createSnapshot() {
		final DirNode snapshot = (DirNode) super.createSnapshot();
		// The records are shared by reference, while the journal is replaced with journal.copy()
		// so that later edits here are kept apart from the snapshot's journal.
		snapshot.children = children;
		snapshot.journal = journal == null ? null: journal.copy();
		snapshot.consolidationStamp = consolidationStamp;
		return snapshot;
	}

	@Override
	public void reinitialize() {
		super.reinitialize();
		indexCache = new IndexCache(ProviderFactory.getPlatformProvider(), getIndexKey());
	}

	@Override
	protected void afterLoad() {
		// The journal's reconcile result is added to both counters, and journalSize is refreshed
		// before the superclass hook runs.
		final int adjusted = journal.reconcile(getElementKey());
		notDeletedCount += adjusted;
		childCount += adjusted;
		journalSize = journal.size();
		super.afterLoad();
	}

	@Override
	public String toString() {
		return super.toString() + "; latest consolidation stamp: "
				+ consolidationStamp + "; journalSize: " + journalSize;
	}

	public String journalString() {
		return journal.toString();
	}

	/**
	 * Leaves every field at its default until readFields fills it.
	 */
	public DirNode() {
	}

	@Override
	public int readFields(final ByteBuffer buffer) {
		// Each field is stored as a number, an int type tag and a body. Tags not handled here are
		// skipped, and endFieldRead runs after every field with its start position. Fields that
		// are absent keep their current values.
		int i = super.readFields(buffer);
		final byte numberOfFields = buffer.get();
		for (int fieldIndex = 0; fieldIndex < numberOfFields; fieldIndex++) {
			final int fieldNumber = IntCodec.readLength(buffer);
			final int fieldType = buffer.getInt();
			final int fieldStartPosition = buffer.position();
			switch (fieldType) {
			case -1130614184:
				indexCache = IndexCache.fromBytes(buffer);
				break;
			case 1807105587: {
				final int count = IntCodec.readCount(buffer);
				children = new ChildRecord[count];
				for (int elementIndex = 0; elementIndex < count; elementIndex++) {
					final ChildRecord typedElement = Message2
							.read(buffer);
					children[elementIndex] = typedElement;
				}
				break;
			}
			case -1419464905:
				journal = Message2.read(buffer);
				break;
			case -1325678169:
				consolidationStamp = IntCodec.readInt(buffer);
				break;
			case -1546894035: {
				final int count = IntCodec.readCount(buffer);
				pendingChildren = new ChildRecord[count];
				for (int elementIndex = 0; elementIndex < count; elementIndex++) {
					final ChildRecord typedElement = Message2
							.read(buffer);
					pendingChildren[elementIndex] = typedElement;
				}
				break;
			}
			case -431838971:
				notDeletedCount = IntCodec
						.readInt(buffer);
				break;
			case -22835240:
				journalSize = IntCodec.readInt(buffer);
				break;
			case 1368461443:
				childCount = IntCodec.readInt(buffer);
				break;
			default:
				skipField(buffer, fieldNumber, fieldType, i);
				break;
			}
			endFieldRead(buffer, fieldStartPosition, fieldNumber,
					fieldType);
		}
		// Matches writeFields, which also returns the superclass's result plus one.
		return i + 1;
	}

	@Override
	public int writeFields(final ByteBuffer buffer, final ByteBuffer neverNull) {
		// The journal size, index cache and consolidation stamp go to the header buffer; every
		// other field goes to the body buffer.
		final int parentNumber = super.writeFields(buffer,
				neverNull);
		byte currentQDFieldCount = 0;
		byte currentKDFieldCount = 0;
		// Both field counts are known only after the optional fields are written, so their slots
		// are reserved now and filled in at the end.
		final int currentQDFieldCountPosition = reserveHeaderCount(buffer);
		final int currentKDFieldCountPosition = reserveBodyCount(neverNull);
		// Null records, journal, pending records or index cache are left out, and readFields then
		// keeps whatever value the field already has.
		if (children != null) {
			currentKDFieldCount++;
			final int startPosition = beginField(neverNull,
					1807105587);
			IntCodec.writeCount(children.length, neverNull);
			for (final ChildRecord element : children) {
				element.toBytes(neverNull);
			}
			endField(neverNull, startPosition);
		}
		if (journal != null) {
			currentKDFieldCount++;
			final int startPosition = beginField(neverNull,
					-1419464905);
			journal.toBytes(neverNull);
			endField(neverNull, startPosition);
		}
		currentQDFieldCount++;
		{
			final int startPosition = beginField(buffer, -22835240);
			IntCodec.writeInt(journalSize, buffer);
			endField(buffer, startPosition);
		}
		currentKDFieldCount++;
		{
			final int startPosition = beginField(neverNull,
					-431838971);
			IntCodec.writeInt(notDeletedCount, neverNull);
			endField(neverNull, startPosition);
		}
		if (pendingChildren != null) {
			currentKDFieldCount++;
			final int startPosition = beginField(neverNull,
					-1546894035);
			IntCodec.writeCount(pendingChildren.length, neverNull);
			for (final ChildRecord element : pendingChildren) {
				element.toBytes(neverNull);
			}
			endField(neverNull, startPosition);
		}
		if (indexCache != null) {
			currentQDFieldCount++;
			final int startPosition = beginField(buffer,
					-1130614184);
			indexCache.toBytes(buffer);
			endField(buffer, startPosition);
		}
		currentKDFieldCount++;
		{
			final int startPosition = beginField(neverNull,
					1368461443);
			IntCodec.writeInt(childCount, neverNull);
			endField(neverNull, startPosition);
		}
		currentQDFieldCount++;
		{
			final int startPosition = beginField(buffer, -1325678169);
			IntCodec.writeInt(consolidationStamp, buffer);
			endField(buffer, startPosition);
		}
		writeHeaderCount(buffer, currentQDFieldCount,
				currentQDFieldCountPosition, parentNumber);
		writeBodyCount(neverNull, currentKDFieldCount,
				currentKDFieldCountPosition, parentNumber);
		return parentNumber + 1;
	}
}
