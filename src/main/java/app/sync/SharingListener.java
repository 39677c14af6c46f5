/*
 * Reacts to backup events only when the owner's content is an AccountNode. Both backup callbacks
 * resolve that account's current backup: the regular one first, otherwise the pending one, but
 * only if it is active. A changed backup raises SHARING_STATUS on the owner. A located backup
 * passes its path to updateNode. onRefresh raises SHARING_STATUS without any check, and isIgnored
 * always returns false.
 */
package app.sync;

/**
 * Forwards changes of the backup matching the owner's account node to the owning tree item.
 */
class SharingListener implements SyncListener {
    final FileTreeItem owner;
    SharingListener(FileTreeItem owner) {
        this.owner = owner;
      }

      @Override
      public void onBackupChanged(final SyncBackup backup) {
        try {
          if (owner.getNodeContent() instanceof AccountNode) {
            SyncBackup syncBackup = SyncOperations.findBackup((AccountNode) owner.getNodeContent());
            if (syncBackup == null) {
              syncBackup = SyncOperations.findPendingBackup((AccountNode) owner.getNodeContent());
              if (syncBackup == null || !syncBackup.isActive()) {
                syncBackup = null;
              }
            }
            // When no current backup exists, syncBackup is null and the comparison fails, so
            // nothing is fired.
            if (backup.equals(syncBackup)) {
              owner.onEvent(owner.getFileNode(), EventType.SHARING_STATUS, null);
            }
          }
        } catch (ItemException e) {
          // ignore
        }
      }

      @Override
      public void onBackupLocated(NodeRef node, SyncBackup backup) {
        try {
          if (owner.getNodeContent() instanceof AccountNode) {
            SyncBackup syncBackup = SyncOperations.findBackup((AccountNode) owner.getNodeContent());
            if (syncBackup == null) {
              syncBackup = SyncOperations.findPendingBackup((AccountNode) owner.getNodeContent());
              if (syncBackup == null || !syncBackup.isActive()) {
                syncBackup = null;
              }
            }
            if (backup.equals(syncBackup)) {
              // Hands the located path to the owner, which descends through loaded children to the
              // matching item.
              owner.updateNode(node);
            }
          }
        } catch (ItemException e) {
          // ignore
        }
      }

      @Override
      public void onRefresh() {
        owner.onEvent(owner.getFileNode(), EventType.SHARING_STATUS, null);
      }

      @Override
      public boolean isIgnored() {
        return false;
      }
    }
