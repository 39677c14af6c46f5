package app.sync;

import java.io.File;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;

/**
 * Watches the local folder of a running task: each change below it waits in a ScanScheduler, and
 * when one is due the task's next pass is brought forward. A change of the folder itself, or more
 * changes than the scheduler keeps, become one scan of the whole folder. Pausing the task pauses
 * the watch.
 */
class TaskFolderWatch implements WatchListener, Runnable {

	private final SyncBackup task;
	private final File root;
	private final FileWatcherService service;
	private final ScanScheduler scans = new ScanScheduler();
	private final JNotifyWatcher watch;
	private final Thread thread;

	TaskFolderWatch(SyncBackup task, File root, FileWatcherService service) throws JNotifyException {
		this.task = task;
		this.root = root.getAbsoluteFile();
		this.service = service;
		this.watch = service.watch(this.root.getPath(), JNotify.FILE_ANY, this);
		thread = new Thread(this, "Folder watch of " + task.getLoggerName());
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void onEvent(FileWatchEvent event) {
		String path = event.getFile().getAbsolutePath();
		if (path.length() > root.getPath().length() && path.startsWith(root.getPath())) {
			try {
				scans.schedule(new NodeRef(path.substring(root.getPath().length())), false);
				return;
			} catch (CopyException e) {
				// a name the scan can't take: the whole folder is scanned instead
			}
		}
		scans.stop();
	}

	@Override
	public void run() {
		try {
			while (true) {
				scans.next();
				try {
					task.start();
				} catch (ItemException e) {
					// the task stopped or its pass is under way; the change is seen by its next pass
				}
			}
		} catch (Exception interrupted) {
			// next() ends with the interrupt of dispose
		}
	}

	void pause() {
		watch.pauseWatch();
	}

	void resume() {
		watch.resumeWatch();
	}

	void dispose() {
		watch.dispose();
		service.unwatch(root.getPath());
		thread.interrupt();
	}
}
