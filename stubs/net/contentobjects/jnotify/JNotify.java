/*
 * Stand-in for the JNotify library (net.contentobjects.jnotify 0.94): its jar is served but its
 * native library is not, so the watches are kept with the JDK's java.nio WatchService instead.
 */
package net.contentobjects.jnotify;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Watches folders for created, deleted, modified and renamed files. A watch covers its folder
 * and, when asked, every folder below it, including folders created later. A WatchService has no
 * rename event, so a rename reaches the listener as a deletion and a creation.
 */
public class JNotify {

	public static final int FILE_CREATED = 1;
	public static final int FILE_DELETED = 2;
	public static final int FILE_MODIFIED = 4;
	public static final int FILE_RENAMED = 8;
	public static final int FILE_ANY = FILE_CREATED | FILE_DELETED | FILE_MODIFIED | FILE_RENAMED;

	private static final Object lock = new Object();
	private static final Map<Integer, Watch> watches = new HashMap<Integer, Watch>();
	private static WatchService service;
	private static int nextId = 1;

	private static final class Watch {
		final int id;
		final Path root;
		final int mask;
		final boolean subtree;
		final JNotifyListener listener;
		final List<WatchKey> keys = new ArrayList<WatchKey>();

		Watch(int id, Path root, int mask, boolean subtree, JNotifyListener listener) {
			this.id = id;
			this.root = root;
			this.mask = mask;
			this.subtree = subtree;
			this.listener = listener;
		}
	}

	/** Starts watching path; returns the id that removeWatch takes. */
	public static int addWatch(String path, int mask, boolean watchSubtree, JNotifyListener listener)
			throws JNotifyException {
		Path root = Paths.get(path).toAbsolutePath();
		if (!Files.isDirectory(root)) {
			throw new JNotifyException("No such folder: " + path);
		}
		synchronized (lock) {
			try {
				if (service == null) {
					service = FileSystems.getDefault().newWatchService();
					Thread poller = new Thread(JNotify::poll, "JNotify stand-in");
					poller.setDaemon(true);
					poller.start();
				}
				Watch watch = new Watch(nextId++, root, mask, watchSubtree, listener);
				register(watch, root);
				watches.put(watch.id, watch);
				return watch.id;
			} catch (IOException e) {
				throw new JNotifyException("Cannot watch " + path, e);
			}
		}
	}

	/** Ends the watch; false when there was none of that id. */
	public static boolean removeWatch(int wd) throws JNotifyException {
		synchronized (lock) {
			Watch watch = watches.remove(wd);
			if (watch == null) {
				return false;
			}
			for (WatchKey key : watch.keys) {
				key.cancel();
			}
			return true;
		}
	}

	private static void register(final Watch watch, Path folder) throws IOException {
		if (!watch.subtree) {
			watch.keys.add(folder.register(service, StandardWatchEventKinds.ENTRY_CREATE,
					StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY));
			return;
		}
		Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				watch.keys.add(dir.register(service, StandardWatchEventKinds.ENTRY_CREATE,
						StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY));
				return FileVisitResult.CONTINUE;
			}
		});
	}

	private static void poll() {
		while (true) {
			WatchKey key;
			try {
				key = service.take();
			} catch (InterruptedException | ClosedWatchServiceException e) {
				return;
			}
			Path folder = (Path) key.watchable();
			for (WatchEvent<?> event : key.pollEvents()) {
				if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
					continue;
				}
				deliver(key, folder.resolve((Path) event.context()), event.kind());
			}
			key.reset();
		}
	}

	private static void deliver(WatchKey key, Path changed, WatchEvent.Kind<?> kind) {
		Watch watch = null;
		synchronized (lock) {
			for (Watch candidate : watches.values()) {
				if (candidate.keys.contains(key)) {
					watch = candidate;
					break;
				}
			}
			if (watch != null && kind == StandardWatchEventKinds.ENTRY_CREATE && watch.subtree
					&& Files.isDirectory(changed)) {
				try {
					register(watch, changed);
				} catch (IOException e) {
					// the folder went away again; its deletion follows
				}
			}
		}
		if (watch == null) {
			return;
		}
		String name = watch.root.relativize(changed).toString();
		String root = watch.root.toString();
		if (kind == StandardWatchEventKinds.ENTRY_CREATE && (watch.mask & (FILE_CREATED | FILE_RENAMED)) != 0) {
			watch.listener.fileCreated(watch.id, root, name);
		} else if (kind == StandardWatchEventKinds.ENTRY_DELETE && (watch.mask & (FILE_DELETED | FILE_RENAMED)) != 0) {
			watch.listener.fileDeleted(watch.id, root, name);
		} else if (kind == StandardWatchEventKinds.ENTRY_MODIFY && (watch.mask & FILE_MODIFIED) != 0) {
			watch.listener.fileModified(watch.id, root, name);
		}
	}
}
