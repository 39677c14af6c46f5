package app.sync;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The folders chosen for syncing, in the order they were chosen, each once.
 */
public class SyncFolderList {

	private final Set<ElementKey> folders = new LinkedHashSet<ElementKey>();

	public synchronized boolean add(ElementKey folder) {
		return folders.add(folder);
	}

	public synchronized List<ElementKey> getFolders() {
		return new ArrayList<ElementKey>(folders);
	}
}
