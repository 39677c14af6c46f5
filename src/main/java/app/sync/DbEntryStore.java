/*
 * Persists one NodeEntry per tree node in a disk-backed Cache keyed by NodeRef, and each DbEntry
 * also lists its children's names so subtrees can be walked. put and remove run under one lock and
 * gather every changed record into a single commit, while reads go straight to the cache. The
 * constructor and put arrange a delayed FlushTask that trims the cache; timerLock guards the
 * flushTask field so at most one such task is pending. Cache exceptions are rewrapped as
 * DbSyncException, tagged with the node and the DB target type.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

import lombok.SneakyThrows;

public class DbEntryStore implements EntryStore {

	/**
	 * Serialises put and remove, so the read-modify-commit of a node and its parent is never
	 * interleaved with another write.
	 */
	private final Object lock = new Object();

	/**
	 * Package-visible so FlushTask can trim it.
	 */
	final Cache<NodeRef, DbEntry> cache;
	/**
	 * Non-null while a flush is pending; FlushTask resets it under timerLock when it finishes.
	 */
	ScheduledTask flushTask;
	final Object timerLock;

	public DbEntryStore(final File directory, final String name, final Logger userLogger)
			throws DbSyncException {
		try {
			// DbDropListener turns the cache's drop callbacks into logged DropExceptions.
			cache = new Cache<NodeRef, DbEntry>(new DbDropListener(name, userLogger), directory, name,
					new KeySerializer(), new ValueSerializer());
			// Must be created before scheduleFlush below, which synchronizes on it; synchronizing
			// on null would throw.
			timerLock = new Object();

			scheduleFlush();
		} catch (ProcessingException ee) {
			throw new DbSyncException(ee, NodeRef.ROOT, BackupTargetType.DB, "Problem With DB while creating");
		}
	}

	@Override
	@SneakyThrows
	public Collection<ElementType> getChildren(final NodeRef node) {
		try {
			// A node with no record yields an empty list rather than null.
			DbEntry dbEntry = cache.get(node);
			if (dbEntry != null) {
				return dbEntry.getChildren();
			} else
				return Collections.emptyList();
		} catch (KeyException e) {
			throw new DbSyncException(e, node, BackupTargetType.DB,
					"DB serialization problem while geting children");
		} catch (ClosedException e) {
			throw new DbSyncException(e, node, BackupTargetType.DB, "DB is closed while geting children");
		} catch (ProcessingException ee) {
			throw new DbSyncException(ee, node, BackupTargetType.DB, "Problem With DB while geting children");
		}
	}

	@Override
	@SneakyThrows
	public void put(final NodeRef node, final NodeEntry entry) {
		assert java.util.Objects.equals(entry.getFileName(), node.getName()) : "entry for " + entry.getFileName()
				+ " can not be stored in " + node;

		assert entry.exists() : "only items that exist belongs to DB" + entry;

		// Runs before the write lock is taken; it only starts a task when none is pending.
		scheduleFlush();
		synchronized (lock) {
			try {
				Map<NodeRef, DbEntry> updates;
				updates = new HashMap<NodeRef, DbEntry>();
				DbEntry dbEntry;
				// An existing record is updated from the new entry; otherwise a fresh record is
				// built.
				if (cache.contains(node)) { // already in the DB
					dbEntry = cache.get(node);
					dbEntry.update(entry);

				} else {
					dbEntry = new DbEntry(entry);
				}
				updates.put(node, dbEntry); // add new entry to DB

				NodeRef parent = node.getParent();
				// The parent learns the child's name only if the parent is already stored, so a
				// child put before its parent is not listed by getChildren.
				if (!node.isRoot() && cache.contains(parent)) { // update parent
																// in DB if
					// exists
					DbEntry parentDbEntry = cache.get(parent);
					// addChild returning false is acceptable only when the name is already listed;
					// otherwise the parent could not be updated and the put fails.
					boolean update = parentDbEntry.addChild(entry.getFileName());
					if (update) {
						updates.put(parent, parentDbEntry);
					} else { // check if already exists
						if (!parentDbEntry.getChildren().contains(entry.getFileName())) {
							throw new DbSyncException(null, node, BackupTargetType.DB,
									"Unale to update the parrent for" + parent + ":" + entry.getFileName());
						}
					}
				}

				// Node and parent are written in one commit with no deletions.
				cache.commit(updates, Collections.EMPTY_LIST);
			} catch (ClosedException e) {
				throw new DbSyncException(e, node, BackupTargetType.DB, "DB closed while put");
			} catch (KeyException e) {
				throw new DbSyncException(e, node, BackupTargetType.DB, "DB serialization problem while put");
			} catch (ProcessingException ee) {
				throw new DbSyncException(ee, node, BackupTargetType.DB, "Problem With DB while put");
			} catch (StorageException e) {
				throw new DbSyncException(e, node, BackupTargetType.DB, "DB protected while put");
			}
		}
	}

	private void scheduleFlush() {
		synchronized (timerLock) {
			// Only the first call while no task is pending schedules one; later calls do nothing
			// until FlushTask clears the field.
			if (flushTask == null) {
				flushTask = Scheduler.INSTANCE.schedule(60000L, new FlushTask(this));
			}
		}

	}

	@Override
	public NodeEntry get(final NodeRef nodeRef) throws DbSyncException {

		try {
			DbEntry dbEntry = cache.get(nodeRef);
			// An unknown node is reported as a missing entry carrying the node's name, not as
			// null.
			if (dbEntry == null)
				return NodeEntry.missing(nodeRef.getName());
			else
				return dbEntry.getEntry();

		} catch (KeyException e) {
			throw new DbSyncException(e, nodeRef, BackupTargetType.DB, "DB serialization problem while get");
		} catch (ClosedException e) {
			throw new DbSyncException(e, nodeRef, BackupTargetType.DB, "DB closed while get");
		} catch (ProcessingException ee) {
			throw new DbSyncException(ee, nodeRef, BackupTargetType.DB, "Problem With DB while get");
		}
	}

	@Override
	@SneakyThrows
	public void remove(final NodeRef node) {
		synchronized (lock) {
			try {
				// The node and all its stored descendants are deleted in the same commit that
				// drops its name from the parent.
				Collection<NodeRef> deletions = collectSubtree(node);
				Map<NodeRef, DbEntry> updates = new HashMap<NodeRef, DbEntry>();

				NodeRef parentRef = node.getParent();
				// With no stored parent, only the deletions are committed.
				if (parentRef != null && cache.contains(parentRef)) {
					DbEntry parent = cache.get(parentRef);
					// Same rule as in put: false is an error only if the name is still listed.
					boolean update = parent.removeChild(node.getName());
					if (update) {
						updates.put(parentRef, parent);
					} else if (parent.getChildren().contains(node.getName())) {
						throw new DbSyncException(null, node, BackupTargetType.DB,
								"Unale to update the parrent");
					}
				}
				cache.commit(updates, deletions);
			} catch (ClosedException e) {
				throw new DbSyncException(e, node, BackupTargetType.DB, "DB closed while remove");
			} catch (KeyException e) {
				throw new DbSyncException(e, node, BackupTargetType.DB, "DB serialization while remove");
			} catch (ProcessingException ee) {
				throw new DbSyncException(ee, node, BackupTargetType.DB, "Problem With DB while remove");
			} catch (StorageException e) {
				throw new DbSyncException(e, node, BackupTargetType.DB, "DB protected while remove");
			}
		}
	}

	/**
	 * Depth-first pre-order walk over the stored child lists. Example: a with children b then c,
	 * and b with child d, gives [a, b, d, c]. Recursion depth equals the tree depth.
	 */
	private Collection<NodeRef> collectSubtree(NodeRef node) {
		Collection<NodeRef> collectedTree = new ArrayList<NodeRef>();
		collectedTree.add(node);

		Collection<ElementType> children = getChildren(node);
		for (ElementType child : children) {
			collectedTree.addAll(collectSubtree(new NodeRef(node, child)));
		}
		return collectedTree;
	}

	@Override
	public void close() {
		cache.close();
	}

	/**
	 * Unlike close, failures here surface as a DbSyncException on the root.
	 */
	public void abandon() throws DbSyncException {
		try {
			cache.abandon();
		} catch (ProcessingException e) {
			throw new DbSyncException(e, NodeRef.ROOT, BackupTargetType.DB, "Problem With DB while abandon");
		}
	}

}
