package app.sync;

/**
 * An item that can be shared on the web (ShareOnWebDialog): its name, whether it is shared, its
 * web share and the password the share is open with.
 */
public interface ShareTarget {

	String getDisplayName();

	/** Whether the item or one of its parents is shared. */
	boolean isShared();

	/** The item's web share. */
	WebShare getShare();

	/** The password of the item's current share. */
	SharePassword getSharePassword();

	/** Shares the item on the web with the password as the key of its link. */
	void share(SharePassword password) throws ItemException;
}
