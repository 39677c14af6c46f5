package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

/**
 * A file on a NAS device (element type 18): an item without children, so nothing can be put,
 * moved or deleted under it.
 */
public class RoofFile extends RoofItem {

	public RoofFile(IFileIO fileIO, FileAttributes attributes, ItemKey key, ItemKey ownerKey, ApplicationContext ac) {
		super(fileIO, attributes, key, ownerKey, ac);
	}

	@Override
	public byte getKind() {
		return 18;
	}

	@Override
	public Node[] getChildFolders(boolean showHidden) {
		return new Node[0];
	}

	@Override
	public int countChildren() {
		return 0;
	}

	@Override
	public void waitForChildren(int timeout) {
	}

	@Override
	public Attributes getPreferredView() {
		return null;
	}

	@Override
	public void deleteChildren(ProgressReporter2 progress, FileItem3... children) {
		if (children.length > 0) {
			throw new IllegalArgumentException(getItemKey() + " is a file and holds no items");
		}
	}

	@Override
	public FileItem2 uploadFile(UploadSource source, ElementType name, Monitor monitor, boolean replace) {
		throw new IllegalArgumentException(getItemKey() + " is a file, nothing can be put into it");
	}

	@Override
	public void moveChild(FileItem3 item, ElementType name) throws ItemException {
		throw new ItemException(getItemKey() + " is a file and holds no items");
	}

	@Override
	public void moveChildHere(TransferContext context, FileItem3 child) throws ItemException {
		throw new ItemException(getItemKey() + " is a file, nothing can be moved into it");
	}

	@Override
	public void setLastModified(long time) throws ItemException {
		try {
			// The device interfaces throw RoofException without declaring it.
			if (false) {
				throw (RoofException) null;
			}
			if (getDeviceSettings().supportsModificationDate()) {
				fileIO.setLastMofificationDate(getItemId(), time / 1000);
			}
		} catch (RoofException e) {
			throw wrapException(e);
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
}
