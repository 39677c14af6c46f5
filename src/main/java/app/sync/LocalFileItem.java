/*
 * Represents one file or folder on the local disk as a SyncItem. The constructor reads the disk
 * once to get a file state (name, modification date, length) or a folder state, plus hidden and
 * restricted flags, and for folders records whether listing failed. listChildren builds a new item
 * for each entry, checkState re-reads the disk and compares the result with the stored state, and
 * existence checks go through the PathChecker, refreshing it once on a miss.
 */
package app.sync;

import com.lanladex.loader2.service.ESystem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileItem extends SyncItem {

	private static final Logger log = LoggerFactory.getLogger(LocalFileItem.class);

	private final File rootDir;
	private final File file;
	private final PathChecker pathChecker;
	/**
	 * Fixed at construction: true only for a folder whose listing returned null, and reported by
	 * isTabu.
	 */
	private final boolean listingFailed;

	public LocalFileItem(PathChecker relevantChecker, File targetFile,
			File rootDir, ElementType fileName, NodeRef path,
			LocalFileSupplier location) throws InterruptedException,
			FileDeletedException {
		super(determineState(targetFile, fileName, location),
				computeFlags(relevantChecker, targetFile), path, location);
		file = targetFile;
		pathChecker = relevantChecker;
		this.rootDir = rootDir;
		// A null listing means the folder could not be read, as opposed to an empty array for an
		// empty folder.
		if(isFolder())
			listingFailed = file.listFiles() == null;
		else
			listingFailed = false;
	}

	private static NodeState determineState(File targetFile,
			ElementType fileName, LocalFileSupplier location)
			throws InterruptedException, FileDeletedException {
		// Counts zero-date retries; the zero date is accepted once three retries have passed, so
		// at most three 200 ms sleeps happen (about 600 ms).
		int attempts = 0;
		while (true) {
			try {
				if (targetFile.isFile()) {
					long modificationDate = targetFile.lastModified();
					// a zero date is retried a few times before it is accepted
					if (modificationDate == 0 && attempts < 3)
						throw new RetryException();
					return NodeState.file(fileName, modificationDate,
							targetFile.length());
				} else if (targetFile.isDirectory()) {
					return NodeState.folder(fileName);
				}
				// Reached when the path is neither a file nor a directory, for example when it was
				// removed. This exception is not caught by the retry handler, so it leaves the
				// loop at once.
				throw new FileDeletedException(null, new NodeRef(fileName),
						location.getType(),
						"Encountered neither file nor folder on local fiels system");
			} catch (RetryException e) {
				attempts++;
				Thread.sleep(200l);
			}
		}
	}

	/**
	 * Builds the flag byte for the item: value 1 for hidden and value 2 for restricted, each set
	 * or cleared through BitUtils.
	 */
	private static byte computeFlags(PathChecker pathChecker, File f) {
		byte flags = 0;
		// Hidden Attribute
		flags = BitUtils.setFlag(flags, (byte) 1, f.isHidden());
		// Restricted Attribute
		flags = BitUtils.setFlag(flags, (byte) 2,
				pathChecker.isRestricted(f));

		return flags;
	}

	@Override
	public String getChecksum() {
		// The absolute path serves as the checksum value; no file content is read.
		return file.getAbsolutePath();
	}

	@Override
	public ChildEnumerator listChildren() throws InterruptedException,
			FileOperationException {
		if (this.isFolder()) {

			ArrayList<SyncItem> children = new ArrayList<>();
			File[] files = file.listFiles();
			// A null listing signals an I/O error, so it fails instead of returning an empty
			// enumeration.
			if (files == null) {
				throw new FileOperationException(null, getPath(), getLocation()
						.getType(), "IO while listing children");
			}

			for (File child : files) {
				try {
					try {
						ElementType childName = new ElementType(child.getName());
						// On OSX, when the name is not normalized and a file under the folder
						// matches its string form, the normalized name and that file are used
						// instead.
						if(ESystem.guess() == ESystem.OSX && !childName.isNormalized()){
							File normalizedFile = new File(file,childName.toString());
							if(normalizedFile.exists()){
								childName = childName.toNormalized();
								child = normalizedFile;
							}
						}
	
						
						children.add(new LocalFileItem(pathChecker, child, rootDir,
								childName, new NodeRef(this.getPath(),childName),
								(LocalFileSupplier) this.getLocation()));
						
					} catch (CopyException e) {
						// Children whose names cause a CopyException are logged and skipped, so
						// one bad name does not stop the listing.
						log.warn("Ignoring file "+child.getAbsolutePath()+" as it contains invalid characters");
					}
				} catch (FileDeletedException e) {
					// ignore and continue
				}
			}
			// Children that disappear between the listing and item construction raise
			// FileDeletedException and are left out silently.
			return new ChildEnumerator(this,Collections.enumeration(children));

		} else {
			throw new FileOperationException(null, getPath(), getLocation()
					.getType(), "Can not list children for local file");
		}
	}

	@Override
	public InputStream openStream() throws FileOperationException {
		assert(isFile());
		try {
			// Opens with a 128 KiB buffer. On FileNotFoundException the PathChecker is refreshed
			// and the open is tried once more; a second failure is reported with the first
			// exception as cause.
			return new BufferedInputStream(new FileInputStream(file), 128 * 1024);
		} catch (FileNotFoundException e) {
			pathChecker.refresh(file);
			try {
				return new BufferedInputStream(new FileInputStream(file), 128 * 1024);
			} catch (FileNotFoundException e1) {
				throw new FileOperationException(e, getPath(), getLocation()
						.getType(),
						"Unalble to open stream for file that died in meantime");
			}

		}
	}

	@Override
	public boolean hasChild(ElementType name) {
		NodeRef childPath = new NodeRef(getPath(), name);
		// Asks the PathChecker first; on a miss it refreshes the cache for the root and asks
		// again, so a stale cache does not report a missing child.
		if (pathChecker.matches(rootDir, childPath))
			return true;
		pathChecker.refresh(rootDir);
		if (pathChecker.matches(rootDir, childPath))
			return true;
		return false;
	}

	@Override
	public String toString() {
		return "[LSI:" + file.toString() + "," + getNode().toString() + "]";
	}

	@Override
	public void checkState() throws InterruptedException,
			StateMismatchException, FileOperationException, RetryException, StorageException {
		try {
			// The location is synced first, and a SupplierException becomes a
			// StateMismatchException. The disk state is then read again and must match the stored
			// node, or the item is treated as changed since it was read.
			this.getLocation().sync();
		} catch (SupplierException e) {
			throw new StateMismatchException(e,getPath(), this.getLocation().getType());
		}
		NodeState state = determineState(file, getFileName(), (LocalFileSupplier) getLocation());
		if(!state.matches(this.getNode()))
			throw new StateMismatchException(getPath(), this.getLocation().getType(), getNode(),state);
	}

	@Override
	public boolean isTabu() {
		return listingFailed;
	}

	public File getFile() {
		return file;
	}

}
