/*
 * Windows file-system operations built on JNA calls: reparse-point detection, exact-spelling path
 * checks, file name validation and sanitizing, reconnecting unavailable mapped drives, and
 * deletion to the recycle bin with a plain delete as fallback. The name rules come from the shared
 * INVALID_CHARS list, which both isValidName and sanitizeName use, so changing it affects both.
 */
package app.sync;

import com.sun.jna.LastErrorException;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.sun.jna.platform.win32.WinNT;
import com.lanladex.system.windows.jna.Kernel32Library;
import com.lanladex.system.windows.jna.MprLibrary;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsFileOps implements FileSystemOps {

    private static final Logger log = LoggerFactory.getLogger(WindowsFileOps.class);

    public static final char[] INVALID_CHARS = "\\/|?*<\":>\r\n\t".toCharArray();

    @Override
    public boolean isReparsePoint(File f) {

        // GetFileAttributesW returns -1 when the attributes cannot be read, for example for a
        // missing file, and that case yields false.
        int attrs = Kernel32Library.INSTANCE.GetFileAttributesW(new WString(f.getPath()));

        if (attrs != -1 && (attrs & WinNT.FILE_ATTRIBUTE_REPARSE_POINT) != 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isExactPath(File baseDirectory, NodeRef relativePath) {
        try {
            File base = baseDirectory.getCanonicalFile();
            File check = new File(base, relativePath.toPath(File.separatorChar));

            if (!check.exists()) {
                return false;
            }

            String checkPath = check.getCanonicalPath();
            String basePath = base.getCanonicalPath();

            // Rejects a relative path that escapes the base, such as one with .. segments, before
            // the base prefix is cut off.
            if (!checkPath.startsWith(basePath)) {
                return false;
            }

            // the canonical path keeps the on-disk case, so this compares exact spelling
            return new NodeRef(checkPath.substring(basePath.length())).equals(relativePath);

        } catch (IOException ex) {
        } catch (CopyException ex) {
        }

        return false;
    }

    public boolean isValidName(String name) {

        for (char c : INVALID_CHARS) {
            if (name.indexOf(c) >= 0) return false;
        }

        // Windows rejects names that are empty or that end in a space or a dot, so these fail even
        // with no invalid character.
        return (name.length() != 0
                && !name.endsWith(" ")
                && !name.endsWith(".")
                );
    }

    @Override
    public String sanitizeName(String name) {

        if (!isValidName(name)) {

            for (char c : INVALID_CHARS) {
                name = name.replace(c, '_');
            }

            // Only the last character is replaced, so a:b. becomes a_b_; an empty name becomes _.
            if (name.endsWith(".") || name.endsWith(" ")) {
                name = name.substring(0, name.length() - 1) + "_";
            }

            if (name.length() == 0) name = "_";
        }

        return name;
    }

    @Override
    public void restoreNetworkDrive(File existing) {

        String windowsPath = existing.getPath();

        // Only drive-letter paths such as X:\share are considered; UNC paths are left alone.
        if (windowsPath.length() >= 2 && windowsPath.charAt(1) == ':') {
            String driveLetter = windowsPath.substring(0, 2);

            // 1 = DRIVE_NO_ROOT_DIR, the drive letter is currently not available
            if (Kernel32.INSTANCE.GetDriveType(driveLetter) == 1) {
                log.debug("restoring connection for {}", driveLetter);

                // Windows 2000 gets the older WNetRestoreConnectionW call; other versions restore
                // just this drive.
                if (new OS().isWindows2000()) {
                    MprLibrary.INSTANCE.WNetRestoreConnectionW(null, new WString(driveLetter));
                } else {
                    MprLibrary.INSTANCE.WNetRestoreSingleConnectionW(null, new WString(driveLetter), false);
                }
            }
        }
    }

    @Override
    public boolean delete(File f) {

        Shell32 shell32 = Shell32.INSTANCE;

        ShellAPI.SHFILEOPSTRUCT fileop = new ShellAPI.SHFILEOPSTRUCT();

        // FO_DELETE
        fileop.wFunc = 3;
        String[] pFrom = new String[1];
        pFrom[0] = f.getAbsolutePath();
        fileop.pFrom = fileop.encodePaths(pFrom);
        // FOF_ALLOWUNDO | FOF_NOCONFIRMATION | FOF_SILENT
        fileop.fFlags = 84;

        // A nonzero code or an aborted operation becomes an IOException only so it can be logged;
        // the method then falls back to File.delete and returns its result.
        int code = shell32.SHFileOperation(fileop);

        try {
            if (code != 0) {
                // If formatting the system message throws LastErrorException, the raw code is
                // logged instead.
                try {
                    throw new IOException("Move to trash failed: " + Kernel32Util.formatMessageFromLastErrorCode(code));
                } catch (LastErrorException e) {
                    throw new IOException("Move to trash failed: reason unknown, code " + code);
                }
            } else if (fileop.fAnyOperationsAborted) {
                throw new IOException("Move to trash aborted");
            }

            return true;
        } catch (IOException ex) {
            log.warn(ex.getMessage());
            return f.delete();
        }
    }
}
