package app.sync;

import com.sun.jna.platform.win32.WinNT;

/**
 * One watch of the Windows file watcher: its unique id and the directory handle it reads changes
 * from.
 */
final class WatchEntry {

	final long id;
	final WinNT.HANDLE handle;

	WatchEntry(long id, WinNT.HANDLE handle) {
		this.id = id;
		this.handle = handle;
	}
}
