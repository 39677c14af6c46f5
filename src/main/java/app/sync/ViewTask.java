package app.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.swt.program.Program;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a file of the browser: copies its content into the program's temp folder on a worker
 * thread, then hands the copy to the system program for its type. Problems are shown through the
 * view's action handler.
 */
public class ViewTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(ViewTask.class);

	private final SessionStore session;
	private final FileItem2 item;
	private final ActionHandler handler;
	private volatile boolean finished;
	private File file;

	public ViewTask(SessionStore session, FileItem2 item, OpenTarget target, ActionHandler handler, OpenOptions options) {
		this.session = session;
		this.item = item;
		this.handler = handler;
	}

	/** True once the file was opened, or opening it failed. */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Starts opening the file.
	 *
	 * @throws FeedbackException when the temp folder can't be used
	 */
	public void open() throws FeedbackException, InterruptedException, ItemException {
		String name = item.getLocation().getName().getName();
		try {
			file = new File(session.getPaths().getTempDir(), name);
		}
		catch (TempDirException e) {
			finished = true;
			throw new FeedbackException(Messages3.getString("ViewFile.couldNotOpen", name), e);
		}
		Thread worker = new Thread(this, "open " + name);
		worker.setDaemon(true);
		worker.start();
	}

	@Override
	public void run() {
		try {
			InputStream in = item.getConnection().getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[65536];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
				finally {
					out.close();
				}
			}
			finally {
				in.close();
			}
			AppHost.asyncExec(new Runnable() {
				@Override
				public void run() {
					if (!Program.launch(file.getPath())) {
						handler.showMessage(Messages3.getString("ViewFile.couldNotOpen", file.getName()));
					}
				}
			});
		}
		catch (IOException | ItemException e) {
			log.warn("Could not open " + file, e);
			handler.showMessage(Messages3.getString("ViewFile.couldNotOpen", file.getName()));
		}
		finally {
			finished = true;
		}
	}
}
