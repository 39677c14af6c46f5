package app.sync;

import java.util.Calendar;

import org.eclipse.swt.widgets.TreeItem;

/**
 * Folder row whose columns summarize its ItemRow children.
 */
class FolderRow extends SyncTreeRow {

		/**
		 * Add a folder node to the model using the default folder icon.
		 * @param pane - owning tree pane.
		 * @param accountNode - folder node.
		 */
		public FolderRow(final SyncOverviewPane pane, final AccountNode accountNode, final boolean atTop) {
			super(pane, accountNode, atTop);

			/* Gray out the row unless it is at the top. */
			setGrayed(!atTop);
		}

		protected AccountNode getFolder() {
			return (AccountNode) super.getElement();
		}

		@Override
		protected String columnText(final SyncColumn column) {
			String result = "";
			try {
				switch (column) {
				case NAME:
					result = getFolder().getName();
					break;

				case SIZE:
					long total = 0L;
					Calendar lastSyncTime = null;
					// Children must all be ItemRows holding a SyncBackup, or the casts fail.
					for (final TreeItem child: getItem().getItems()) {
						final SyncBackup backup = (SyncBackup) ((ItemRow) child.getData()).getElement();

						/* Use values from a backup, or the last active one. */
						// every child is a task's row: the engine keys its tasks under the account's root, none is a root element
						if (((lastSyncTime == null) || lastSyncTime.before(backup.getLastSyncTime()) || backup.isActive())) {
							total = backup.getStatistics().getTotalSize();
							lastSyncTime = backup.getLastSyncTime();

							if (backup.isActive()) {
								// An active root backup wins outright; later children are not
								// looked at.
								break;
							}
						}
					}

					result = TimeFormat.format(total);
					break;

				case COMPUTER:
					result = Messages3.getString("SyncOverviewPane.computers",  Integer.valueOf(SyncOperations.getComputers(getFolder()).size()));
					break;

				default:
					break;
				}
			} catch (final ItemException exception) {
				// Any lookup failure shows "..." instead of a partial value.
				result = "...";
			}
			return result;
		}

		@Override
		public void onEvent(final ElementHandler element, final EventType event, final Object info) {
			switch (event) {
			/* General change: refresh the row, or remove it if the folder is hidden. */
			case GENERAL:
				try {
					// Non-AccountNode elements are always refreshed; a hidden AccountNode removes
					// the row.
					if (!(element instanceof AccountNode) || !((AccountNode) element).isHidden()) {
						scheduleRefresh();
					} else {
						remove();
					}
				} catch (final ItemException exception) {
					/* Just ignore and dont refresh. */
				}
				break;

			case DELETED:
				remove();
				break;

			default:
				break;
			}
		}

		@Override
		protected void refreshState() {
			/* Remove the row from the view if it has no children. */
			if (getItem().getItems().length == 0) {
				remove();
			} else {
				try {
					// Shown normally only while a sync state exists for the folder.
					final boolean claimed = SyncOperations.findSyncState(getFolder()) != null;
					setGrayed(!claimed);
				} catch (final ItemException exception) {
					/* Ignore. */
				}
			}
		}

		@Override
		protected void updateColumn(final SyncColumn column, final int column_id, final TreeItem treeItem) {
			if (column == SyncColumn.NAME) {
				final int icon_index = maxChildIconIndex();
				if (icon_index >= 0) {
					treeItem.setImage(column_id, this.pane.getIcon(icon_index).getImage());
				}
			}
		}

		/**
		 * Find the maximum value in the child icons.
		 * @return maximum icon value.
		 */
		public int maxChildIconIndex() {
			// Starting at 0 means the result is never below 0: -1 from non-root children is
			// ignored, and an empty folder gives 0.
			int icon_index = 0;
			for (final TreeItem child: getItem().getItems()) {
				final ItemRow item_row = (ItemRow) child.getData();
				icon_index = Math.max(icon_index, item_row.iconIndex());
			}
			return icon_index;
		}

		@Override
		protected ElementHandler getElement() {
			return getFolder();
		}
	}
