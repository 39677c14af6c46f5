package app.sync;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The content of one revision of a file, read as a stream through the transfer of the revision's
 * blob. The content stays valid while the revision it reads is the file's current one; a change of
 * the file element to another revision makes it invalid.
 */
public class FileContent {

	private final FileNode file;

	private final ElementRevision revision;

	private final TransferSessionStore store;

	private volatile FileEntry3 entry;

	private volatile boolean valid = true;

	// guarded by this
	private BaseTransfer transfer;

	/**
	 * @param entry the key the revision's content is read with
	 * @param store makes the transfer of the revision's blob
	 */
	public FileContent(FileNode file, ElementRevision revision, FileEntry3 entry, TransferSessionStore store) {
		this.file = file;
		this.revision = revision;
		this.entry = entry;
		this.store = store;
	}

	/** The content of the current revision of the file (a node of a file element). */
	public static FileContent create(FileNode file, TransferSessionStore store) {
		FileElement element = (FileElement) file.getBaseEntry();
		return new FileContent(file, element.getCurrentRevision(), element.getAccessContext(), store);
	}

	/**
	 * A new stream of the whole content.
	 *
	 * @throws ItemException if there is no transfer engine to read it with
	 */
	public InputStream getInputStream() throws ItemException {
		try {
			return new ContentInputStream(this, ReadMode.NORMAL, false);
		} catch (IOException e) {
			throw new ItemException(e, "Cannot read " + this);
		}
	}

	/** The transfer of the revision's blob, made on first use; null while there is no engine. */
	public synchronized BaseTransfer getTransfer() {
		if (transfer == null && store != null) {
			transfer = store.createTransfer(revision.getNode());
		}
		return transfer;
	}

	public ElementRevision getRevision() {
		return revision;
	}

	/** The key the content is read with. */
	public FileEntry3 getEntry() {
		return entry;
	}

	/**
	 * Reads the content with the key of the given element from now on.
	 *
	 * @throws ItemException if the element is not loaded (null)
	 */
	public void setEntry(FileElement element) throws ItemException {
		if (element == null) throw new ItemException("The file element of " + file + " is not loaded");
		this.entry = element.getAccessContext();
	}

	/** The blob the content is stored in. */
	public Node2 getDescriptor() {
		return revision.getNode();
	}

	/** The revision whose content this is. */
	public ElementRevision getTarget() {
		return revision;
	}

	/** True when the content is stored in a blob of the old kind, which can be converted to chunks. */
	public boolean isConvertible() {
		return revision.getNode().getType() == ConvertibleBlob.TYPE;
	}

	public long getLength() {
		return revision.getNode().getSize();
	}

	public long getModificationDate() {
		return revision.getModificationDate();
	}

	/** False once the file has moved on to another revision. */
	public boolean isValid() {
		return valid;
	}

	/** True for a local revision whose changes are not stored on the server yet. */
	public boolean isDirty() {
		return revision.isWritable();
	}

	/**
	 * True when the content can be read without a connection: it is embedded in the element, or it
	 * is a local revision.
	 */
	public boolean isAvailable() throws ItemException {
		file.ensureLoaded();
		return revision.getNode().isEmbedded() || revision.isWritable();
	}

	/**
	 * Checks the content against the file element as it is now.
	 *
	 * @throws ItemException if the element cannot be loaded
	 */
	public void refresh() throws ItemException {
		file.ensureLoaded();
		refresh(getElement());
	}

	/**
	 * Takes the changed element: its key is used from now on, and the content turns invalid when
	 * the element's current revision is stored in another blob.
	 */
	public void refresh(FileElement changed) {
		entry = changed.getAccessContext();
		if (!revision.getNode().equals(changed.getCurrentRevision().getNode())) {
			valid = false;
		}
	}

	/**
	 * Whether the content may be read: the user has access to the file, or, with includeLocal, the
	 * content is at hand without a connection.
	 */
	public boolean checkReadable(boolean includeLocal) throws ItemException {
		if (getElement().getRights() != Access.NONE) return true;
		return includeLocal && isAvailable();
	}

	/**
	 * Whether the content may be written: the user has write access to the file, or, with
	 * includeLocal, the content is a local revision.
	 *
	 * @throws ConversionAbort declared for content that is being converted
	 */
	public boolean checkWritable(boolean includeLocal) throws ConversionAbort {
		if (getElement().getRights().allows(AccessMode.WRITE)) return true;
		return includeLocal && revision.isWritable();
	}

	/**
	 * Starts the download of the content as it was at timestamp for this file.
	 *
	 * @param background whether no reader waits for the content; the transfer runs alike
	 */
	public DownloadState2 createState(long timestamp, boolean background) throws NotAvailableException {
		BaseTransfer transfer = getTransfer();
		if (transfer == null) throw new NotAvailableException();
		DownloadState2 state = transfer.startTransfer(timestamp, new ElementKey[] { file.getElementKey() });
		state.setTimestamp(timestamp);
		return state;
	}

	/**
	 * Reads the whole content and checks it against the hash of its blob.
	 *
	 * @throws NoInfoException if the blob has no hash
	 * @throws MismatchException if the content has another hash
	 */
	public void verify(FileNode owner, IntegrityCheck check) throws IOException, MismatchException, NoInfoException {
		try (InputStream in = new ContentInputStream(this, ReadMode.BACKGROUND, true)) {
			check.check(in, revision.getNode().getHash());
		}
	}

	/**
	 * True when the local file has the content: the same length and the same SHA-256 hash.
	 *
	 * @throws ItemException if the file element cannot be loaded
	 */
	public boolean compare(File local) throws IOException, ItemException {
		file.ensureLoaded();
		if (local.length() != getLength()) return false;
		FileHash expected = revision.getNode().getHash();
		if (expected == null) return false;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
		try (InputStream in = new BufferedInputStream(new FileInputStream(local))) {
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		}
		return expected.equals(FileHash.read(ByteBuffer.wrap(digest.digest())));
	}

	/**
	 * Whether the content can't be had: no transfer engine reads it.
	 *
	 * @throws MissingDataException if loaded is set and the file's element is not loaded
	 */
	public boolean isMissing(boolean loaded) throws MissingDataException {
		if (loaded && file.getResult() == null) throw new MissingDataException(file.toString());
		return getTransfer() == null;
	}

	/** Records the stored chunks in the element at the site, in place of this content's blob. */
	public void upload(BlobSite site, FileElement element, ContentHandle handle) {
		applyConversion(site, element, handle);
	}

	@Override
	public String toString() {
		return "FileContent[" + file.getBaseEntry() + ", " + revision + "]";
	}

	private FileElement getElement() {
		return (FileElement) file.getBaseEntry();
	}

	/**
	 * Stores the converted content as fragments of the element at the site, in place of this
	 * content's old blob.
	 */
	public void applyConversion(BlobSite site, FileElement element, ConversionResult result) {
		FragmentUpload upload = new FragmentUpload(element, site, getDescriptor(), result);
		upload.start();
		upload.finish();
	}
}
