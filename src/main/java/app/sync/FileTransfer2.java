package app.sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * Moves or copies items into a folder node, each under the name given for it or, without names,
 * under its own name. A move hands each item to the folder and renames it there when needed. A
 * copy recreates files from their content and folders with their children. The monitor counts one
 * unit per item and may stop the transfer between items.
 */
final class FileTransfer2 {

	private FileTransfer2() {
	}

	static void move(TreeNode target, TransferContext context, Monitor monitor, FileItem3[] items,
			ElementType[] names) throws InterruptedException, ItemException, MoveException {
		for (int i = 0; i < items.length; i++) {
			monitor.check();
			FileItem3 item = items[i];
			ElementType name = nameOf(item, names, i);
			if (!target.equals(item.getParentFolder())) {
				target.moveItem(context, item);
			}
			if (!name.equals(item.getPath())) {
				target.store(item, name);
			}
			monitor.worked(1);
		}
	}

	static void copy(TreeNode target, TransferContext context, Monitor monitor, FileItem3[] items,
			ElementType[] names) throws InterruptedException, ItemException, MoveException {
		for (int i = 0; i < items.length; i++) {
			monitor.check();
			FileItem3 item = items[i];
			ElementType name = nameOf(item, names, i);
			if (item instanceof TreeNode) {
				TreeNode folder = target.withChild(name);
				FileItem3[] children = ((TreeNode) item).listChildren(false);
				copy(folder, context, monitor, children, null);
			} else if (item instanceof FileItem2) {
				try {
					target.createItem(new ContentSource((FileItem2) item), name, monitor, false);
				} catch (IOException | CancelException2 e) {
					throw new ItemException(e);
				}
			}
			monitor.worked(1);
		}
	}

	private static ElementType nameOf(FileItem3 item, ElementType[] names, int i)
			throws ItemException {
		return names != null && names[i] != null ? names[i] : item.getPath();
	}

	/** The content of a file item, read through its connection. */
	private static final class ContentSource implements UploadSource {

		private final FileItem2 file;

		ContentSource(FileItem2 file) {
			this.file = file;
		}

		@Override
		public InputStream openStream() throws IOException {
			try {
				return file.getConnection().getInputStream();
			} catch (ItemException e) {
				throw new IOException(e);
			}
		}

		@Override
		public long lastModified() {
			try {
				return file.getModificationDate();
			} catch (ItemException e) {
				return 0;
			}
		}
	}
}
