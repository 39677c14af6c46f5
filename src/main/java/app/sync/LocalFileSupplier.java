package app.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Serves a local root directory as a RemoteFileStore. resolve turns paths into LocalFileItems, and
 * the delete, copy, move, upload (a rename in the same folder) and setModificationDate operations
 * check existence through existsLocally, which refreshes the PathChecker once on a miss. File data
 * is written by exportTo: it streams into a temporary part file next to the target, renames that
 * into place and copies the source's modification date. Failures surface as FileOperationException
 * and related exceptions, and as RetryException where the cause may be transient.
 */
public class LocalFileSupplier implements RemoteFileStore {

	private final File rootDir;
	private final PathChecker pathChecker;
	/**
	 * Used only to pick suffixes for temporary part file names.
	 */
	private final Random random;

	public LocalFileSupplier(File rootBackupDir, PathChecker pathChecker) {
		super();
		this.rootDir = rootBackupDir;
		this.pathChecker = pathChecker;
		this.random = new Random();
	}

	@Override
	public SyncItem resolve(NodeRef itemPath) throws InterruptedException,
			FileDeletedException, RetryException {
		// The disk is checked only through existsLocally; an absent path ends in
		// FileDeletedException.
		File fileHandle = new File(rootDir, itemPath.toString(File.separatorChar));
		if (existsLocally(rootDir, itemPath)) {
			LocalFileItem item = new LocalFileItem(pathChecker, fileHandle,
					this.rootDir, itemPath.getName(), itemPath, this);
			// For a non-root path, the built item's file name must equal the requested name,
			// otherwise the caller is asked to retry.
			if(!itemPath.isRoot() && !item.getFileName().equals(
					itemPath.getName())){
				throw new RetryException();
			}
			return item;
		}
		throw new FileDeletedException(null, itemPath, getType(),
				"File can not be found anymore on local drive");

	}

	@Override
	public void delete(SyncItem item) throws InterruptedException,
			FileDeletedException, StateMismatchException,
			ReadDeniedFileError, RetryException, NotWritableException,
			DeleteFailureException, FolderNotEmptyException {
		assert (item instanceof LocalFileItem) : item.getClass();
		File fileHandle = ((LocalFileItem) item).getFile();
		// Re-resolves the path and compares states so an item changed since it was read is not
		// deleted; resolve itself throws FileDeletedException if the path is gone.
		NodeState state = resolve(item.getPath()).getNode();
		if (!state.matches(item.getNode()))
			throw new StateMismatchException(item.getPath(), getType(),
					item.getNode(), state);
		if (existsLocally(rootDir, item.getPath())) {
			// listFiles returns null for a plain file, so files and empty folders take the delete
			// branch while non-empty folders are refused.
			File[] children = fileHandle.listFiles();
			NodeRef path = item.getPath();
			if (children == null || children.length == 0) {
				if (!pathChecker.delete(fileHandle)) {
					// When the delete fails, the cause is guessed in order: not writable, then not
					// readable, else a generic failure.
					if (!fileHandle.canWrite()) {
						throw new NotWritableException(
								null,
								path,
								getType(),
								"Not enought right to delete local item");
					} else if (!fileHandle.canRead()) {
						throw new ReadDeniedFileError(null, path, getType(),
								"Delete:unable to read from");
					} else {
						throw new DeleteFailureException(null, path,
								getType(),
								"Delete: not an access problem");
					}
				}
			} else { // folder not empty
				throw new FolderNotEmptyException(path, getType(),
						"Local folder can not be delted: It's not empty");
			}
		}
	}

	@Override
	public NodeState copy(SyncItem item, NodeRef targetPath)
			throws FileOperationException, RetryException {
		if (item.isFolder()) {
			// A folder is created with a single mkdir and is never merged into an existing one.
			File target = new File(rootDir, targetPath.toPath(File.separatorChar));
			if (existsLocally(rootDir, targetPath))
				throw new FileOperationException(null, targetPath, getType(),
						"Folder already exists localy");
			if (target.mkdir()) {
				return NodeState.folder(targetPath.getName());
			} else {
				// When mkdir fails, the parent's existence decides which path the error names: the
				// target if the parent exists, else the parent.
				if (existsLocally(rootDir, targetPath.getParent()))
					throw new FileOperationException(null, targetPath,
							getType(),
							"Can not create local folder, unknown reason");
				else
					throw new FileOperationException(null,
							targetPath.getParent(), getType(),
							"Can not create local folder,parent does not exist");
			}
		}
		if (existsLocally(rootDir, targetPath))
			throw new FileOperationException(null, targetPath, getType(),
					"Can not create local file: There is already someting");
		// Files never overwrite here: an existing target is refused above, and exportTo is called
		// with move false.
		return exportTo(item, this.rootDir, false, targetPath);
	}

	@Override
	public NodeState move(SyncItem item, SyncItem target)
			throws FileOperationException, RetryException {
		// Passes move as true so an existing file at the target's path may be replaced; the source
		// item is not changed by this method.
		return exportTo(item, rootDir, true, target.getPath());
	}

	@Override
	public NodeState upload(ElementType newName, SyncItem oldItem)
			throws FileOperationException {
		assert (oldItem instanceof LocalFileItem) : oldItem.getClass();
		File oldFile = ((LocalFileItem) oldItem).getFile();
		// The new name stays in the old item's parent folder, so this is a rename and not a move.
		File newFile = new File(oldFile.getParentFile(), newName.toString());
		NodeRef oldPath = oldItem.getPath();
		NodeRef newPath = new NodeRef(oldPath.getParent(), newName);
		// Fails if the old path is gone or the new path is already taken. Either way the error is
		// reported at the old path.
		if (!existsLocally(rootDir, oldPath)
				|| existsLocally(rootDir, newPath)) {
			throw new FileOperationException(null, oldPath, getType(),
					"The rename location is already taken");
		}
		if (oldFile.renameTo(newFile)) {
			if (newFile.isDirectory())
				return NodeState.folder(newName);
			else
				return NodeState.file(newName, newFile.lastModified(),
						newFile.length());
		}
		throw new FileOperationException(null, oldPath, getType(),
				"Unable to rename data localy");
	}

	@Override
	public NodeState setModificationDate(SyncItem item, long date)
			throws FileOperationException {
		assert (item instanceof LocalFileItem) : item.getClass();
		assert (item.isFile()) : "Dont set date on folders" + item;
		File wrappedFile = ((LocalFileItem) item).getFile();
		if (existsLocally(rootDir, item.getPath())) {
			// The returned state re-reads lastModified, so it reflects whatever precision the file
			// system kept for the requested date.
			if (wrappedFile.setLastModified(date))
				return NodeState.file(item.getFileName(),
						wrappedFile.lastModified(), wrappedFile.length());
			else
				throw new FileOperationException(null, item.getPath(),
						getType(), "Time update failed");
		}
		// An item that no longer exists ends in FileDeletedException instead of a date update.
		throw new FileDeletedException(null, item.getPath(), getType(),
				"File dose no longer exists");
	}

	/**
	 * Writes the data of the given item to the target path below the given
	 * directory, going through a temporary part file. An existing target is
	 * only replaced when moving.
	 * 
	 * @param item
	 * @param dir
	 * @param move
	 * @param targetPath
	 * @throws FileOperationException
	 * @throws RetryException
	 */
	private NodeState exportTo(SyncItem item, File dir, boolean move,
			NodeRef targetPath) throws FileOperationException, RetryException {
		// The parent must exist already; exportTo creates no folders.
		if (!existsLocally(dir, targetPath.getParent()))
			throw new FileOperationException(null, targetPath.getParent(),
					getType(), "Local parent does not exist");
		if(existsLocally(dir, targetPath) && !move)
			throw new FileOperationException(null ,targetPath, getType(),
					"Local export destination already exists");
		File targetFile = new File(dir, targetPath.toPath(File.separatorChar));
		// If a file already at the target has the source's size and modification date, it is taken
		// as the result and nothing is copied. Repeating an export is then cheap.
		if (existsLocally(dir, targetPath)
				&& FileUtils.matchesSizeAndDate(targetFile, item.getSize(),
						item.getModificationDate()))
			return NodeState.file(targetPath.getName(),
					targetFile.lastModified(), targetFile.length());
		try {
			// The canonical target is used so the temp file and the rename work on the resolved
			// location.
			File resolvedTarget = targetFile.getCanonicalFile();
			File tempFile = createTempFile(resolvedTarget, targetPath);
			try {
				InputStream inputStream;
				try {
					inputStream = item.openStream();
				} catch (SyncException e) {
					throw new FileOperationException(e, targetPath, getType(), "Unable to read the export source");
				}
				try {
					FileOutputStream outputStream = new FileOutputStream(
							tempFile);
					try {
						StreamUtils.copy(inputStream, outputStream);
					} catch (PartialCopyException e) {
						// A partial copy that wrote some bytes is retried as a RetryException; one
						// that wrote none is a plain failure.
						if (e.getCount() != 0) {
							throw new RetryException(e);
						}
						throw new FileOperationException(e, targetPath,
								getType(),
								"Unalble to process the export at all");
					} finally {
						// make sure we close gracefully if any Throwable occurs
						outputStream.close();
					}
				} finally {
					// make sure we close gracefully if any Throwable occurs
					inputStream.close();
				}
				// When moving, an existing target is deleted first because File.renameTo may
				// refuse to replace an existing file on some platforms.
				if (move && existsLocally(dir, targetPath))
					resolvedTarget.delete();
				if (tempFile.renameTo(resolvedTarget)) {
					// The target gets the source's modification date, so later size and date
					// comparisons see the two as equal.
					resolvedTarget.setLastModified(item.getModificationDate());
					return NodeState.file(targetPath.getName(),
							resolvedTarget.lastModified(),
							resolvedTarget.length());
				}
				else {
					// A failed rename still counts as success if the target already has the
					// source's size and date.
					if(FileUtils.matchesSizeAndDate(resolvedTarget,
							item.getSize(), item.getModificationDate())){
						return NodeState.file(targetPath.getName(),
								resolvedTarget.lastModified(),
								resolvedTarget.length());
					}
					throw new FileOperationException(null, targetPath, getType(),
							"Unable to rename local file");
				}
			} finally {
				// Always removes the temp file. After a successful rename that name no longer
				// exists, so this only cleans up after failures.
				tempFile.delete();
			}
		} catch (IOException e) {
			throw new FileOperationException(null, targetPath, getType(),
					"Export to local file failed");
		}
	}

	/**
	 * Picks an unused sibling name such as report.txt.part_42, with a suffix from 0 to 99, looping
	 * until the name does not exist. It only chooses the name and does not create the file.
	 */
	private File createTempFile(File target, NodeRef targetPath) throws FileOperationException {
		File tempFile;
		File dirHandle = target.getParentFile();
		if (dirHandle != null && !dirHandle.exists())
			throw new FileOperationException(null, targetPath.getParent(), getType(),
					"Local parent does not exist");
		do {
			tempFile = new File(dirHandle, target.getName() + ".part_"
					+ random.nextInt(100));
		} while (tempFile.exists());
		return tempFile;
	}

	/**
	 * The PathChecker cache is refreshed once for the parent when the first lookup misses, so
	 * files made or removed since the last refresh are seen.
	 */
	private boolean existsLocally(File parent, NodeRef targetPath) {
		if (pathChecker.matches(parent, targetPath))
			return true;
		pathChecker.refresh(parent);
		if (pathChecker.matches(parent, targetPath))
			return true;
		return false;
	}

	@Override
	public void sync() throws LocalSupplierException {
		// The root must exist, after one refresh, or the supplier is reported as broken.
		if(existsLocally(rootDir, NodeRef.ROOT)){
			// try reading from
			String[] list = rootDir.list();
			// When the root cannot be listed, a temp file is created and deleted in it to probe
			// whether the folder is writable.
			if(list == null || list.length < 0){
				try {
					File f = File.createTempFile("testAppSaneMore", ".part_5", rootDir);
					if(f != null)
						f.delete();
					else
						throw new LocalSupplierException(rootDir.toString(), "Cannot write to "+rootDir);
						
				} catch (IOException e) {
					throw new LocalSupplierException(rootDir.toString(), "IO error happened "+e);
				}
			}
		} else {
			throw new LocalSupplierException(rootDir.toString(), "Folder does not exists after one retry");
		}
		
	}

	@Override
	public String toString() {
		return "[Local file sulpier for " + rootDir.toString() + "]";
	}

	@Override
	public BackupTargetType getType() {
		return BackupTargetType.Local;
	}

	@Override
	public String getName() {
		return rootDir.toString();
	}

	public String getCanonicalRoot() throws IOException {
		return rootDir.getCanonicalPath();
	}


}
