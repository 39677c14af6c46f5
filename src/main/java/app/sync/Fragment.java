package app.sync;

/**
 * Handler of a user's profile element (element type 26): the account a member, friend or contact
 * is known by. Like any account it is a container.
 *
 * @param <A> kind of the account data
 * @param <B> kind of the profile data
 * @param <C> kind of the contact data
 */
public abstract class Fragment<A, B, C> extends Container {

	public Fragment(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** The name the session's user logged in with. */
	public String getLoginName() {
		return getRegistry().getProfile().getUser().getName();
	}

	/** The name of the user whose account this is, once the element is loaded. */
	public String getUserName() throws ItemException {
		ensureLoaded();
		return getName();
	}
}
