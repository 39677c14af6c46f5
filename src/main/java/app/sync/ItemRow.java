/*
 * A tree row for one element under the sync overview, either a SyncBackup, whose row shows its
 * local folder path, backup name, direction and a status icon, or another element, whose row shows
 * only a user name looked up through the element's registry. Element events refresh the row, and
 * backup changes also refresh the parent FolderRow, whose size and icon are computed from its
 * children.
 */
package app.sync;

import org.eclipse.swt.widgets.TreeItem;

class ItemRow extends SyncTreeRow {
		/**
		 * Set only by the constructor that nests the row under a FolderRow; null for top-level
		 * rows, so onEvent checks it before refreshing.
		 */
		private FolderRow parentRow;

		/**
		 * Add a sub folder to the model.
		 * @param pane - owning tree pane.
		 * @param element - element.
		 */
		public ItemRow(final SyncOverviewPane pane, final ElementHandler element, final boolean atTop) {
			super(pane, element, atTop);


			/* Gray out the row unless it is at the top. */
			setGrayed(!atTop);
		}

		/**
		 * Add a sub folder to the model.
		 * @param pane - owning tree pane.
		 * @param element - element.
		 */
		public ItemRow(final SyncOverviewPane pane, final FolderRow row, final ElementHandler element, final boolean atTop) {
			super(pane, row, element, atTop);
			this.parentRow = row;

			/* Gray out the row unless it is at the top. */
			if (!atTop) {
				getItem().setForeground(AppHost.getMainWindow().getColors().getGrayColor());
			}
		}

		@Override
		protected String columnText(final SyncColumn column) {
			String result = "";
			try {
				// Backup rows fill the local folder, computer and direction columns; any other
				// element fills only the computer column.
				if (getElement() instanceof SyncBackup) {
					switch (column) {
					case LOCAL_FOLDER: {
						final SyncBackup backup = (SyncBackup) getElement();
						// The local source is tried first, then the remote one; whichever is a
						// LocalLocation gives the path, else a placeholder is shown.
						if (backup.getLocalSource() instanceof LocalLocation) {
							result = ((LocalLocation) backup.getLocalSource()).getPath();
						} else if (backup.getRemoteSource() instanceof LocalLocation) {
							result = ((LocalLocation) backup.getRemoteSource()).getPath();
						} else {
							result = "......";
						}
						break;
					}

					case COMPUTER:
						result = ((SyncBackup) getElement()).getBackupName();
						break;

					case DIRECTION:
						// Only codes 2, 3 and 4 have message keys; any other code shows "...".
						switch (((SyncBackup) getElement()).getDirection()) {
						case 2:
							result = Messages3.getString("SyncDirection.Both");
							break;

						case 3:
							result = Messages3.getString("SyncDirection.ToWula");
							break;

						case 4:
							result = Messages3.getString("SyncDirection.ToLocal");
							break;

						default:
							result = "...";
							break;
						}
						break;

					default:
						break;
					}
				} else if (column == SyncColumn.COMPUTER) {
					// The row listens to the member only while the display name is read; onEvent
					// also unregisters from any Fragment before scheduling a refresh.
					final Fragment member = (Fragment) getElement().getRegistry().lookup(getElement().getKey());
					member.getListeners().addListener(this);
					result = Messages3.getString("SyncInfoTreeElement.user", member.getDisplayName());
					member.getListeners().removeListener(this);
				}
			} catch (final ItemException exception) {
				// A failure in any column shows "..." rather than the partial text.
				result = "...";
			}
			return result;
		}

		@Override
		public void onEvent(final ElementHandler element, final EventType event, final Object info) {
			/* Account from fragment change, update our row. */
			if (element instanceof Fragment) {
				element.getListeners().removeListener(this);
				scheduleRefresh();
			} else {
				switch (event) {
				/* Refresh this row and its parent row. */
				case GENERAL:
				case TRANSFER_STATE:
				case BACKUP_PROGRESS_CHANGED:
					scheduleRefresh();
					// The parent's size and icon come from its children, so it must be refreshed
					// too.
					if (this.parentRow != null) {
						this.parentRow.scheduleRefresh();
					}
					break;

					/* Remove the row from the tree. */
				case DELETED:
					remove();
					break;

				default:
					break;
				}
			}
		}

		@Override
		protected void updateColumn(final SyncColumn column, final int column_id, final TreeItem treeItem) {
			if (column == SyncColumn.COMPUTER) {
				// A negative index, given for non-backup elements or on error, leaves the image
				// unset.
				final int icon_index = iconIndex();
				if (icon_index >= 0) {
					boolean active = false;
					try {
						// The cast holds because a non-negative index is only returned for a
						// SyncBackup; a failure counts as inactive and gives the gray image.
						active = ((SyncBackup) getElement()).isActive();
					} catch (final ItemException exception) {
						active = false;
					}

					if (active) {
						treeItem.setImage(column_id, this.pane.getIcon(icon_index).getImage());
					} else {
						treeItem.setImage(column_id, this.pane.getIcon(icon_index).getGrayImage());
					}
				}
			}
		}

		/**
		 * Running gives 1, a problem or no last sync time gives 3, otherwise 0; for example a
		 * backup that is not running and has never synced returns 3.
		 */
		public int iconIndex() {
			int icon_index = 0;
			try {
				if (getElement() instanceof SyncBackup) {
					final SyncBackup backup = (SyncBackup) getElement();
					if (backup.isRunning()) {
						icon_index = 1;
					} else if ((backup.getProblem() != null) || (backup.getLastSyncTime() == null)) {
						icon_index = 3;
					} else {
						icon_index = 0;
					}
				} else {
					icon_index = -1;
				}
			} catch (final ItemException exception) {
				icon_index = -1;
			}
			return icon_index;
		}
	}
