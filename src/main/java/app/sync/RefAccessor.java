package app.sync;

/**
 * Handler of an item (type 18, TypeCodes.ITEM): a file entry that holds content, handled as every file is.
 */
public class RefAccessor extends MediaFile {

	public RefAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
