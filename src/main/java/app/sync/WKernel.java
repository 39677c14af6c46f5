package app.sync;

import java.io.IOException;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

/**
 * The Windows file associations: what the registry says about an extension or a ProgID, and
 * opening a file with a ProgID's program. Windows only; the native libraries load on first use.
 */
final class WKernel {

	/** Flag of AssocQueryString: an unknown extension falls back to the "*" class. */
	private static final int ASSOCF_INIT_DEFAULTTOSTAR = 0x4;
	/** Flag of ShellExecuteEx: lpClass names the ProgID to open with. */
	private static final int SEE_MASK_CLASSNAME = 0x1;
	private static final int MAX_LENGTH = 2048;

	/** The part of shlwapi.dll used here. */
	private interface Shlwapi extends StdCallLibrary {
		int AssocQueryString(int flags, int str, String pszAssoc, String pszExtra, char[] pszOut,
				IntByReference pcchOut);
	}

	private static Shlwapi shlwapi;

	private WKernel() {
	}

	private static synchronized Shlwapi shlwapi() {
		if (shlwapi == null) {
			shlwapi = Native.load("shlwapi", Shlwapi.class, W32APIOptions.UNICODE_OPTIONS);
		}
		return shlwapi;
	}

	/**
	 * One ASSOCSTR value (1 the open command, 4 the program's friendly name) of an extension
	 * (forExt) or a ProgID; null when the registry has none.
	 */
	static String lookup(int assocStr, String key, boolean forExt) {
		char[] out = new char[MAX_LENGTH];
		IntByReference length = new IntByReference(out.length);
		int result = shlwapi().AssocQueryString(forExt ? ASSOCF_INIT_DEFAULTTOSTAR : 0, assocStr, key, null, out,
				length);
		if (result != 0) {
			return null;
		}
		return Native.toString(out);
	}

	/** Opens filePath with the program registered for progId. */
	static void launch(String filePath, String progId) throws IOException {
		ShellAPI.SHELLEXECUTEINFO info = new ShellAPI.SHELLEXECUTEINFO();
		info.fMask = SEE_MASK_CLASSNAME;
		info.lpVerb = "open";
		info.lpFile = filePath;
		info.lpClass = progId;
		info.nShow = WinUser.SW_SHOWNORMAL;
		if (!Shell32.INSTANCE.ShellExecuteEx(info)) {
			throw new IOException("Cannot open " + filePath + " with " + progId + " (error "
					+ Native.getLastError() + ")");
		}
	}
}
