package app.sync;

/**
 * How an item is shared on the web (ShareTarget.getShare): public, shared on the item itself or
 * through a parent, and its web link.
 */
public interface WebShare {

	/** Open to everyone, without a key. ItemException while the share's state cannot be had (not loaded, no connection). */
	boolean isPublic() throws ItemException;

	/** Shared on the item itself rather than through a parent. */
	boolean isDirectShare();

	/** The access rights come from a parent. */
	boolean isInherited();

	/** The web link of the item with the password as its key; a null password gives the link without a key. */
	String getLink(SharePassword password);
}
