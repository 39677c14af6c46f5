package app.sync;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.lanladex.system.windows.jna.Kernel32Library;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches file system directories on Windows.
 */
public class WindowsFileWatcher implements FileWatcher {
	private static final Logger log = LoggerFactory.getLogger(WindowsFileWatcher.class);

	/**
	 * The thread running the IO completion port.
	 */
	private Thread watchThread;

	/**
	 * The completion port where IO events are fired. Also notified on
	 * shutdown, to exit the event looping thread.
	 */
	private WinNT.HANDLE completionPort;

	private IntByReference bytesReturned = new IntByReference();

	/**
	 * Each watched file maps to its entry. watchesById indexes the same entries by their unique
	 * id.
	 */
	private final Map<WatchedFile, WatchEntry> fileMap = new HashMap<WatchedFile, WatchEntry>();

	private final Map<Long, WatchEntry> watchesById = new HashMap<Long, WatchEntry>();

	/**
	 * Removed watches stay here, keyed by id, after their handle is closed.
	 */
	private final Map<Long, WatchEntry> pendingRemoval = new HashMap<Long, WatchEntry>();

    private boolean disposed = false;

	// running counter to make sure all virtual file handles are unique
	private long nextId = 1;

	/**
	 * Runs dispose() when the watcher is collected.
	 */
	@Override
	protected void finalize() {
		dispose();
	}

	public synchronized void dispose() {
        disposed = true;

		int index = 0;
		// Takes a snapshot of the keys because removeWatch changes fileMap. Each call removes one
		// key, so the loop ends when the map is empty.
		Object[] array = fileMap.keySet().toArray();

		while(!fileMap.isEmpty()) {
			removeWatch((WatchedFile) array[index++]);
		}

		// wake up and release the completion port
		if(completionPort != null) {
            Kernel32 kernel = Kernel32.INSTANCE;
            // Posts an empty completion to wake the thread waiting on the port before the handle
            // is closed.
            kernel.PostQueuedCompletionStatus(completionPort, 0, null, null);
            kernel.CloseHandle(completionPort);
            completionPort = null;
		}

		watchThread = null;
	}

	/**
	 * Removes a filesystem watch and closes its directory handle.
	 */
	public synchronized void removeWatch(WatchedFile file) {
		// Returns null for a file that is not watched, so repeated calls do nothing.
		WatchEntry wfl = fileMap.remove(file);

		if(wfl != null) {
			if(log.isTraceEnabled()) {
				log.trace("marking filesystem watch with id " + wfl.id + " for removal");
			}

			// The entry moves to pendingRemoval before its IO is cancelled and its handle closed.
			pendingRemoval.put(wfl.id, wfl);
			watchesById.remove(wfl.id);

            Kernel32Library kernel = Kernel32Library.INSTANCE;

            kernel.CancelIo(wfl.handle);
            Kernel32.INSTANCE.CloseHandle(wfl.handle);
		}
	}
}
