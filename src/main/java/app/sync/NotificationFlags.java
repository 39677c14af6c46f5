package app.sync;

/**
 * The section of the notifications page with the friends and groups flags. Saving writes the
 * changed flags into the settings object, which the page then hands to the preference store.
 */
public class NotificationFlags extends PropertyGroup {

	/** Width of the flags' labels. */
	private static final int LABEL_WIDTH = 2048;

	/** The account's data whose friends and groups the flags are about. */
	final FragmentStore lookup;

	public NotificationFlags(FragmentStore lookup, NotificationSettings settings) {
		super(Messages3.getString("NotificationFlags.title")); //$NON-NLS-1$
		this.lookup = lookup;
		addProperty(new FriendsFlagProperty(this, Messages3.getString("NotificationFlags.friends"), LABEL_WIDTH, settings)); //$NON-NLS-1$
		addProperty(new GroupsFlagProperty(this, Messages3.getString("NotificationFlags.groups"), LABEL_WIDTH, settings)); //$NON-NLS-1$
	}
}
