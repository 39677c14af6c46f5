package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The kernel32.dll calls that the platform mapping lacks in the form used here. Windows only: the
 * library loads when INSTANCE is first used.
 */
public interface Kernel32Library extends StdCallLibrary {

	Kernel32Library INSTANCE = Native.load("kernel32", Kernel32Library.class, W32APIOptions.UNICODE_OPTIONS);

	/** The attributes of a file; -1 (INVALID_FILE_ATTRIBUTES) when it can't be read. */
	int GetFileAttributesW(WString fileName);

	/** Cancels the pending IO that this thread started on the handle. */
	boolean CancelIo(WinNT.HANDLE file);
}
