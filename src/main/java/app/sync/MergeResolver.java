/*
 * Contract for deciding sync actions: decide handles one source/target pair at a path, and
 * decideAll handles all children under a parent path.
 */
package app.sync;

import java.util.Collection;
import java.util.Map;

public interface MergeResolver {
	SyncAction2 decide(SyncItem s, SyncItem t, NodeRef filePath, SyncFilter filter) throws DbSyncException ;

	Collection<SyncAction2> decideAll(Map<ElementType, SyncItem> s, SyncItem sourceParent, Map<ElementType, SyncItem> t,
			SyncItem targetParent, NodeRef filePath, SyncFilter filter) throws DbSyncException ;
}
