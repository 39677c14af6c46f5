package app.sync;

/** Collects the keys an operation hands on with elements it moves between stores. */
final class KeyUtil {

	private KeyUtil() {
	}

	/** ring (a new one for null) with the content key of folder added, when it has one. */
	static KeyRing merge(KeyRing ring, Folder folder) {
		KeyRing merged = ring != null ? ring : new KeyRing();
		FileEntry3 entry = folder.getFileEntry();
		byte[] keyBytes = entry == null ? null : entry.getKeyBytes();
		if (keyBytes != null) {
			merged.addKey(folder.getKey(), new SymmetricKey(keyBytes, entry.getVersion()));
		}
		return merged;
	}
}
