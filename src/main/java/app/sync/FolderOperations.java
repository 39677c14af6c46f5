package app.sync;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Display;

/**
 * Operations on the files of a folder: viewing a file in the program the system associates with
 * it.
 */
public class FolderOperations {

	/** Prepares viewing the file: its content is written to a temporary copy, which is opened. */
	public static Viewer createViewer(Fragment session, FileElement file, MediaImageRequest source) {
		return new Viewer(file, source);
	}

	/** Viewing one file; runs once, on a thread of its own. */
	public static class Viewer extends FolderOperation {
		private final FileElement file;
		private final MediaImageRequest source;

		Viewer(FileElement file, MediaImageRequest source) {
			super(file.getKey().getRoot());
			this.file = file;
			this.source = source;
		}

		/** Starts viewing. */
		public FolderOperation execute() {
			start();
			return this;
		}

		@Override
		public String getName() {
			return "View " + file.getDisplayName();
		}

		/** Viewing locks nothing and changes nothing. */
		@Override
		protected void execute(TxContext txc) throws CancelException {
			try {
				File copy = FileOperations.writeLocalCopy(source.openStream(), null, file.getDisplayName(), false);
				copy.setReadOnly();
				new FileBrowser().open(Display.getDefault(), copy.getAbsolutePath());
			} catch (IOException | ItemException e) {
				throw new CancelException(e);
			}
		}

		/** Viewing happens on this computer only; the operation is never sent. */
		@Override
		public short getType() {
			return -1;
		}
	}
}
