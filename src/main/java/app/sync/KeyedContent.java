package app.sync;

/**
 * Folder content with a key: the key bytes that the names of its children are indexed under.
 */
public class KeyedContent extends FolderContent {

	private final byte[] keyBytes;

	public KeyedContent(byte[] keyBytes) {
		this.keyBytes = keyBytes;
	}

	public byte[] getKeyBytes() {
		return keyBytes.clone();
	}
}
