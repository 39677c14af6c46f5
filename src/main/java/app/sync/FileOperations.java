package app.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.swt.widgets.Display;

/**
 * Opening a file of the account in the program the system associates with it: the content is
 * written to a local copy, which is then launched. execute() starts the work on a thread of its
 * own; finish() waits for it.
 */
public class FileOperations {

	private final FileElement file;
	private final ElementType name;
	private final File folder;
	private final boolean launch;
	private final AccessRequest mode;
	private final boolean toSave;

	// guarded by this
	private Thread worker;
	private boolean done;
	private Exception failure;

	private FileOperations(FileElement file, ElementType name, File folder, boolean launch, AccessRequest mode,
			boolean toSave) {
		this.file = file;
		this.name = name;
		this.folder = folder;
		this.launch = launch;
		this.mode = mode;
		this.toSave = toSave;
	}

	/**
	 * Prepares opening a file for editing.
	 *
	 * @param session the account the file belongs to
	 * @param parent the folder the file lies in
	 * @param name the name of the local copy; null for the file's own name
	 * @param launch whether the copy is opened in its program once written
	 * @param mode WRITE leaves the copy writable, READ makes it read only
	 * @param folder where the copy goes; null for the temporary folder
	 * @param toSave whether the copy is kept when the program ends; otherwise it goes on exit
	 */
	public static FileOperations openEditor(Fragment session, Folder parent, ElementType name, FileElement file,
			boolean launch, AccessRequest mode, File folder, boolean toSave) {
		return new FileOperations(file, name, folder, launch, mode, toSave);
	}

	/** Starts the operation; a second call does nothing. */
	public synchronized FileOperations execute() {
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					Exception error = null;
					try {
						open();
					} catch (IOException | ItemException | RuntimeException e) {
						error = e;
					}
					synchronized (FileOperations.this) {
						failure = error;
						done = true;
						FileOperations.this.notifyAll();
					}
				}
			}, "Open " + file.getDisplayName());
			worker.setDaemon(true);
			worker.start();
		}
		return this;
	}

	/**
	 * Waits until the file is opened.
	 *
	 * @throws ConverterException if the local copy could not be written or opened
	 */
	public synchronized void finish() throws ConverterException, InterruptedException {
		while (!done) {
			wait();
		}
		if (failure != null) {
			throw new ConverterException("Could not open " + file.getDisplayName(), failure);
		}
	}

	private void open() throws IOException, ItemException {
		MediaFile media = (MediaFile) AccountRegistry.getInstance().lookup(file.getKey());
		File copy = writeLocalCopy(media.getOrCreateContent().getInputStream(), folder,
				name != null ? name.getName() : file.getDisplayName(), toSave);
		if (mode != AccessRequest.WRITE) {
			copy.setReadOnly();
		}
		if (launch) {
			new FileBrowser().open(Display.getDefault(), copy.getAbsolutePath());
		}
	}

	/**
	 * Writes the stream to a file of the given name in folder (null: a new temporary folder) and
	 * closes the stream. Unless it is to be kept, the file goes when the program ends.
	 */
	static File writeLocalCopy(InputStream content, File folder, String name, boolean keep) throws IOException {
		File target;
		if (folder == null) {
			File temp = File.createTempFile("open", "");
			if (!temp.delete() || !temp.mkdir()) {
				content.close();
				throw new IOException("Cannot create a folder for " + name);
			}
			temp.deleteOnExit();
			target = new File(temp, name);
		} else {
			target = new File(folder, name);
		}
		try (InputStream in = content; OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[64 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
		if (!keep) {
			target.deleteOnExit();
		}
		return target;
	}
}
