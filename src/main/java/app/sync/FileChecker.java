/*
 * Checks a folder tree on its own daemon thread, started by the constructor, while a panel polls
 * status, progress and text. run walks the tree recursively and counts files. Along the way it
 * sums sizes, records each non-embedded blob's size, and tries to publish files that are not
 * writable. When the root is the account root, the walk takes progress up to 50 and checkUsage
 * then walks the storage usage records. Usages already seen in the tree are confirmed; for the
 * rest it restores group postings, cleans orphan contents or reports unreferenced files. Messages
 * build up through appendText and are collected through getText; promptOrphans can afterwards open
 * the orphan view on the same iterator.
 */
package app.sync;

import gnu.trove.map.hash.TObjectLongHashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class FileChecker extends TaskLeaf implements Runnable {

	private final ActionHost browserFacade;

	/**
	 * Set by appendText and cleared by getText, so a poller receives the text only when something
	 * new was added.
	 */
	private boolean textReady;

	/**
	 * Starts at -1 because the first checkFolder call is for the root itself, so the count covers
	 * subfolders only.
	 */
	private int checkFolderCount;

	private long totalCheckedBytes;

	/**
	 * Blob usage to file size for every non-embedded blob met in the walk; equal keys overwrite,
	 * so totalUniqueSize counts such a blob once.
	 */
	private final TObjectLongHashMap<BlobUsage> uniqueSizes;

	private int fileCount;
	private int totalCount;
	private int failedCount;

	private int sharedFileCount;
	private int sharedTotalCount;

	private int includedFileCount;
	private int includedTotalCount;
	private int includedFailedCount;

	private final NodeContent rootFolder;

	/**
	 * Percent done, from 0 to 100, written by the checker thread and read truncated by
	 * getProgress.
	 */
	double progress;

	private String status;

	private String text;

	private UsageIterator usageIterator;

	private final Thread thread;

	public FileChecker(final ActionHost browserFacade, final NodeContent rootFolder) {
		super(browserFacade.getClient());
		this.browserFacade = browserFacade;
		this.uniqueSizes = new TObjectLongHashMap<>();
		this.status = "";
		this.rootFolder = rootFolder;
		this.textReady = false;
		this.checkFolderCount = -1;
		this.thread = new Thread(this, "File Checker");
		this.thread.setDaemon(true);
		this.thread.start();
	}

	@Override
	public SummaryInfo createSummary() {
		return new SummaryInfo(Messages3.getString("FileCheck.Header", this.rootFolder.getName()), Messages3.getString("FileCheck.Desc"));
	}

	@Override
	public LeafPanel createPanel() {
		return new FileCheckPanel(this);
	}

	@Override
	public String getTitle() {
		return Messages3.getString("FileCheck.Title");
	}

	@Override
	public void run() {
		try {
			final boolean wholeAccount = this.isCheckingWholeAccount();
			// Whole-account checks give the walk 50 percent so checkUsage can fill the rest; a
			// MapAccessor root is listed with extended info.
			this.checkFolder(this.rootFolder, wholeAccount ? 50 : 100, this.rootFolder instanceof MapAccessor);
			this.appendText("Totally checked data: " + TimeFormat.formatSize(this.totalCheckedBytes));
			this.appendText("Totally checked unique data: " + TimeFormat.formatSize(this.totalUniqueSize()));
			this.refreshNow();
			if (wholeAccount) {
				this.checkUsage(50);
			}
			this.status = Messages3.getString("FileCheck.Complete");
		} catch (final ItemException e) {
			this.appendText("Check aborted due to: " + e);
		} catch (final InterruptedException e) {
			// Restores the interrupt flag that stop() set, after logging the abort.
			this.appendText("Aborted...");
			Thread.currentThread().interrupt();
		} finally {
			// Runs on success, abort or failure alike, so the panel always ends at 100 and gets
			// one final refresh.
			this.progress = 100;
			this.getClient().getNotifier().refresh(this.rootFolder.getId());
		}
	}

	private boolean isCheckingWholeAccount() {
		return this.rootFolder.equals(this.getModel().getAccountRoot());
	}

	private void checkUsage(final int start) {
		try {
			this.status = "Verifying storage usage...";
			this.appendText("Verifying storage usage as check was requested on complete user account...");
			this.refreshNow();
			// Kept in a field so promptOrphans can later check it for orphans and hand it to the
			// orphan view.
			this.usageIterator = new UsageIterator(this.getModel().getAccount(), AppRegistry.getInstance(), 300001L, 100);
			int foundRestorable = 0;
			int lost = 0;
			long count = 0;
			long lostBytes = 0;
			final ArrayList<BlobUsage> koFiles = new ArrayList<>();
			final HashMap<Object, ArrayList<BlobUsage>> places = new HashMap<>();
			while (this.usageIterator.hasMore()) {
				final List<BlobUsage> usages = this.usageIterator.nextBatch();
				for (final BlobUsage usage : usages) {
					count++;
					if (this.uniqueSizes.containsKey(usage)) {
						usage.confirm();
						// Scales matches into the remaining range. Example: start 50, 200 unique
						// sizes and count 100 gives 50 + 100*50/200 = 75. count also includes
						// unmatched usages, so Math.min caps the result at 100. Division is safe
						// here because this branch runs only when uniqueSizes holds the usage.
						final int progress = (int) Math.min(100, start + (count * (100 - start)) / this.uniqueSizes.size());
						// Refreshes only when the whole percent changes, not once per usage.
						if (progress != (int) this.progress) {
							this.progress = progress;
							this.refreshNow();
						}
					} else {
						final ElementKey elementKey = usage.getElementKey();
						try {
							final MediaFile file = (MediaFile) this.getModel().getElement(elementKey);
							file.load(0);
							// Same encryption info means the file still owns this blob, so its
							// group posting is restored rather than the blob treated as orphaned.
							if (file.getEncryptionInfo().equals(usage.getBlob().getEncryptionInfo())) {
								if (file.isEditing()) {
									// Thrown into the inner catch below, which handles it like any
									// other failed lookup.
									throw new ItemException("Item is not in tree any more");
								}
								foundRestorable++;
								GroupPostings.restore(this.getClient().getServer(), file.getId(),
										new NodeRecord(file.getFileEntity()));
							} else {
								// A blob that is only an older version is logged and left alone;
								// any other mismatch is counted lost and its contents cleaned.
								if (file.getFileEntity().getVersions(true).contains(usage.getBlob())) {
									try {
										this.appendText(file.getPath() + " has a past version that should not be counted towards quota, but it is.");
									} catch (final ItemException e) {
										this.appendText(file.getName() + " has a past version that should not be counted towards quota, but it is.");
									}
								} else {
									lost++;
									OrphanContents.clean(this.getClient().getServer(), usage.getBlob(), elementKey);
								}
							}
							usage.confirm();
						} catch (final ItemException e) {
							// A deleted element means the blob is an orphan, so it is cleaned and
							// confirmed. Other failures are grouped by folder key, and their sizes
							// are added to lostBytes.
							if (e.isDeleted()) {
								lost++;
								OrphanContents.clean(this.getClient().getServer(), usage.getBlob(), elementKey);
								usage.confirm();
							} else {
								ArrayList<BlobUsage> place = places.get(elementKey.getFolderKey());
								if (place == null) {
									place = new ArrayList<>();
									places.put(elementKey.getFolderKey(), place);
								}
								place.add(usage);
								koFiles.add(usage);
								lostBytes += usage.getBlob().getSize();
							}
						}
					}
				}
				// Running totals are logged after every batch so the panel shows progress on long
				// checks.
				this.appendText("Checked " + count + " unique files, restored " + foundRestorable + " group postings, cleaned " + lost + " orphan file contents, and found " + koFiles.size() + " unreferenced files of total size " + TimeFormat.formatSize(lostBytes) + " in " + places.size() + " places so far...");
				this.refreshNow();
			}
			this.appendText("Checked " + count + " unique files, restored " + foundRestorable + " group postings, cleaned " + lost + " orphan file contents, and found " + koFiles.size() + " unreferenced files of total size " + TimeFormat.formatSize(lostBytes) + " in " + places.size() + " places");
		} catch (final ItemException e) {
			// On any of these failures the iterator is cleared, so promptOrphans finds no orphans
			// to offer.
			this.usageIterator.clear();
			this.appendText("Could not complete usage check due to " + e);
		} catch (final IOException e) {
			this.usageIterator.clear();
			this.appendText("Could not complete usage check due to " + e);
		} catch (final IndexException e) {
			this.usageIterator.clear();
			this.appendText("Could not complete usage check due to " + e);
		} finally {
			this.refreshNow();
		}
	}

	private long totalUniqueSize() {
		long result = 0;
		for (final long i : this.uniqueSizes.values()) {
			result += i;
		}
		return result;
	}

	/**
	 * Stops the file checker thread.
	 */
	@Override
	public void stop() {
		this.thread.interrupt();
		super.stop();
	}

	private void checkFolder(final NodeContent folder, final double maxProgress, final boolean collectExtendedInfo) throws ItemException, InterruptedException {
		this.checkFolderCount++;
		this.status = Messages3.getString("FileCheck.CheckFolder", folder.getDisplayName());
		// Example of the progress split: maxProgress 100 over 4 children gives 25 each. A file
		// adds its share at once; a subfolder receives its share as its own maxProgress. An empty
		// listing yields an infinite share, but the loop then never uses it.
		final List fileNodes = folder.listChildren(true, collectExtendedInfo, 60000);
		final double progressPerObject = maxProgress / fileNodes.size();
		final EntryEnumeration nodeList = new EntryEnumeration(fileNodes);
		while (nodeList.hasMoreElements()) {
			FileNode fileNode;
			final FileEntry entry = nodeList.nextEntry();
			// Entries of this element type feed the separate "included" counters.
			final boolean isInFollowedLinks = entry.getElement().getElementType() == 19;
			fileNode = entry.getNode();
			try {
				fileNode.load(0);
				// MapAccessor is tested before AccountNode, and its subtree always lists extended
				// info. SetAccessor nodes are skipped; other AccountNodes inherit the caller's
				// flag.
				if (fileNode instanceof MediaFile) {
					this.progress += progressPerObject;
					this.checkFile((MediaFile) fileNode, isInFollowedLinks);
				} else if (fileNode instanceof MapAccessor) {
					this.checkFolder((MapAccessor) fileNode, progressPerObject, true);
				} else if (fileNode instanceof AccountNode) {
					if (!(fileNode instanceof SetAccessor)) {
						this.checkFolder((AccountNode) fileNode, progressPerObject, collectExtendedInfo);
					}
				}
			} catch (final ItemException e) {
				// Deleted nodes are skipped silently; other failures are counted and logged, and
				// the walk moves on to the next entry.
				if (!e.isDeleted()) {
					this.failedCount++;
					if (isInFollowedLinks) {
						this.includedFailedCount++;
					}
					this.appendText(Messages3.getString("FileCheck.CouldNot", fileNode.getName(), folder.getName(), e.getMessage()));
				}
			}
			this.scheduleRefresh();
		}
	}

	private void checkFile(final MediaFile element, final boolean isInFollowedLinks) throws ItemException, InterruptedException {
		try {
			// A deleted file still reaches the counting below; only other errors end the check.
			this.totalCheckedBytes += element.getSize();
			if (!element.getBlob().isEmbedded()) {
				this.uniqueSizes.put(new BlobUsage(element.getOwnerKey(), element.getBlob()), element.getSize());
			}
		} catch (final ItemException e) {
			if (!e.isDeleted()) {
				throw e;
			}
		}
		if (element.isWritable()) {
			this.countFile(element, isInFollowedLinks);
		} else {
			// Counted as a file needing upload before publishing. On UnavailableException the
			// count is undone and the file is counted as checked instead, so it lands in exactly
			// one group.
			this.adjustCounts(element, isInFollowedLinks, 1);
			try {
				element.publishChanges();
				this.appendText(Messages3.getString("FileCheck.UploadStarted", element.getDisplayName()));
			} catch (final IOException e2) {
				this.appendText(Messages3.getString("FileCheck.FileNotAvailable", element.getDisplayName()));
			} catch (final UnavailableException e) {
				this.adjustCounts(element, isInFollowedLinks, -1);
				this.countFile(element, isInFollowedLinks);
			} catch (final NoFragmentException e) {
				this.appendText(e.toString() + ": " + element.getDisplayName());
			} catch (final MissingDataException e2) {
				this.appendText(Messages3.getString("FileCheck.FileNotAvailable", element.getDisplayName()));
			}
		}
	}

	private void adjustCounts(final MediaFile element, final boolean isInFollowedLinks, final int delta) {
		this.totalCount += delta;
		if (isInFollowedLinks) {
			this.includedTotalCount += delta;
		}
		if (element.isShared()) {
			this.sharedTotalCount += delta;
		}
	}

	private void countFile(final MediaFile element, final boolean isInFollowedLinks) {
		this.fileCount++;
		if (isInFollowedLinks) {
			this.includedFileCount++;
		}
		if (element.isShared()) {
			this.sharedFileCount++;
		}
	}

	public String getFileCountText() {
		// The extra clause is appended only when either included or shared files were seen.
		String result = Messages3.getString("FileCheck.Filecount", this.fileCount, this.checkFolderCount);
		if (this.includedFileCount != 0 || this.sharedFileCount != 0) {
			result += "\t" + Messages3.getString("FileCheck.Includes2", this.includedFileCount, this.sharedFileCount);
		}
		return result;
	}

	public String getFailedText() {
		String result = Integer.toString(this.failedCount);
		if (this.includedFailedCount != 0) {
			// Failures carry no shared count, so zero is passed for that slot.
			result += "\t" + Messages3.getString("FileCheck.Includes2", this.includedFailedCount, 0);
		}
		return result;
	}

	public String getSharedText() {
		String result = Integer.toString(this.totalCount);
		if (this.includedTotalCount != 0 || this.sharedTotalCount != 0) {
			result += "\t" + Messages3.getString("FileCheck.Includes2", this.includedTotalCount, this.sharedTotalCount);
		}
		return result;
	}

	public String getStatus() {
		return this.status;
	}

	public int getProgress() {
		return (int) this.progress;
	}

	/**
	 * Returns the whole text accumulated so far, not just the new part, and null when nothing
	 * changed since the last call.
	 */
	public synchronized String getText() {
		String result = null;
		if (this.textReady) {
			result = this.text;
			this.textReady = false;
		}
		return result;
	}

	private synchronized void appendText(final String text) {
		if (this.text == null) {
			this.text = text;
		} else {
			this.text = this.text + "\n" + text;
		}
		this.textReady = true;
	}

	public void promptOrphans(final Shell shell) {
		// Acts only after a usage check that kept its iterator and found orphans, and asks the
		// user before opening the view.
		if (this.usageIterator != null && this.usageIterator.hasOrphans()) {
			assert this.browserFacade != null : "browserFacade == null";
			final boolean confirmed = AppHost.getMainWindow().confirm(shell, "Show orphan files?",
					"Orphan files (that are files you are paying storage for but that are neither visible under 'my files' nor in 'group postings') were detected. Would you like to see them?");
			if (confirmed) {
				this.browserFacade.getViewer().open(new OrphanFilesView(this.browserFacade.getSession(), this.usageIterator, 0));
			}
		}
	}
}
