package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The mpr.dll calls that reconnect a remembered network drive. Windows only: the library loads
 * when INSTANCE is first used.
 */
public interface MprLibrary extends StdCallLibrary {

	MprLibrary INSTANCE = Native.load("mpr", MprLibrary.class, W32APIOptions.UNICODE_OPTIONS);

	/** Windows 2000: reconnects the drive; 0 on success. */
	int WNetRestoreConnectionW(WinDef.HWND owner, WString device);

	/** Later versions: reconnects one drive, with or without a dialog; 0 on success. */
	int WNetRestoreSingleConnectionW(WinDef.HWND owner, WString device, boolean useUI);
}
