package app.sync;

import java.io.File;

import net.contentobjects.jnotify.JNotifyListener;

/**
 * Receives the changes of a folder watch as FileWatchEvents; a rename arrives as the new name.
 */
public interface WatchListener extends JNotifyListener {

	void onEvent(FileWatchEvent event);

	@Override
	default void fileCreated(int wd, String rootPath, String name) {
		onEvent(new FileWatchEvent(new File(rootPath, name), FileWatchEventType.CREATED));
	}

	@Override
	default void fileDeleted(int wd, String rootPath, String name) {
		onEvent(new FileWatchEvent(new File(rootPath, name), FileWatchEventType.DELETED));
	}

	@Override
	default void fileModified(int wd, String rootPath, String name) {
		onEvent(new FileWatchEvent(new File(rootPath, name), FileWatchEventType.MODIFIED));
	}

	@Override
	default void fileRenamed(int wd, String rootPath, String oldName, String newName) {
		onEvent(new FileWatchEvent(new File(rootPath, newName), FileWatchEventType.RENAMED));
	}
}
