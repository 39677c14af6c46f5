package app.sync;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The path checks of local sync roots. A path exists only if every name on it is found with
 * exactly that spelling in its folder's listing, so a file system that ignores case can't make
 * "A.txt" stand for "a.txt". Listings are kept until refresh drops them. Symbolic links count as
 * restricted.
 */
public class PathFlags implements PathChecker {

	private final Map<File, Set<String>> listings = new HashMap<File, Set<String>>();

	@Override
	public synchronized boolean matches(File parent, NodeRef path) {
		if (path.isRoot()) {
			return parent.isDirectory();
		}
		NodeRef folder = path.getParent();
		File dir = folder.isRoot() ? parent : new File(parent, folder.toPath(File.separatorChar));
		return matches(parent, folder) && list(dir).contains(path.getName().getName());
	}

	private Set<String> list(File dir) {
		Set<String> names = listings.get(dir);
		if (names == null) {
			String[] found = dir.list();
			names = found == null ? new HashSet<String>() : new HashSet<String>(Arrays.asList(found));
			listings.put(dir, names);
		}
		return names;
	}

	/** Drops the listings of the directory and of everything below it. */
	@Override
	public synchronized void refresh(File dir) {
		String prefix = dir.getPath() + File.separator;
		for (Iterator<File> it = listings.keySet().iterator(); it.hasNext();) {
			File cached = it.next();
			if (cached.equals(dir) || cached.getPath().startsWith(prefix)) {
				it.remove();
			}
		}
	}

	@Override
	public synchronized boolean delete(File file) {
		boolean deleted = file.delete();
		File parent = file.getParentFile();
		if (parent != null) {
			refresh(parent);
		}
		return deleted;
	}

	@Override
	public boolean isRestricted(File file) {
		return Files.isSymbolicLink(file.toPath());
	}
}
