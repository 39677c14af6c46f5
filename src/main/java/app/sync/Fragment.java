package app.sync;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;

/**
 * Handler of a user's profile element (element type 26): the account a member, friend or contact
 * is known by. Like any account it is a container.
 *
 * @param <A> kind of the account data
 * @param <B> kind of the profile data
 * @param <C> kind of the contact data
 */
public class Fragment<A, B, C> extends Container {

	public Fragment(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** A user's account is shown in the tree of whoever sees it. */
	@Override
	public boolean isMounted() {
		return true;
	}

	@Override
	public boolean isPublic() {
		return getElementAccess() == ElementAccess.PUBLIC;
	}

	@Override
	public boolean hasChildren() {
		ElementNode node = getNode();
		return node != null && node.hasChildren();
	}

	/** Only the user's own account takes new elements. */
	@Override
	public boolean canAccept(ChildKey childId) {
		return isOwnNode();
	}

	@Override
	public String getInsertError(AccessMode policy) {
		return isOwnNode() ? null : Messages3.getString("Error.MFolder.NoWriteAccess");
	}

	/** A user's account is described by the user's name. */
	@Override
	public String getDescription() {
		return getDisplayName();
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public byte getKindCode() {
		return getKey().getElementType();
	}

	@Override
	public boolean isSystemFolder() {
		return false;
	}

	@Override
	public boolean isSynced() {
		return false;
	}

	/** Another user's account lies outside the user's own. */
	@Override
	public boolean isExternal() {
		return !isOwnNode();
	}

	/** The name comes from the account's element itself. */
	@Override
	public Nameable getNameSource() {
		return null;
	}

	/** The logged-in user's own account: no friend request can be sent to it. */
	public boolean isRestricted() {
		return isOwnNode();
	}

	/** The registry of the session the account is seen in. */
	/** Where work on the account's elements (such as waiting for them) runs. */
	public ExecutorService getExecutor() {
		return getRegistry().getExecutor();
	}

	public AccountRegistry getRepository() {
		return getRegistry();
	}

	/** The user's id, by which admins and members are listed. */
	public ChildKey getUserId() {
		return getId();
	}

	/** The user's account element as loaded: its keys open what was sealed for the user. */
	public Account getAccount() {
		return (Account) getResult();
	}

	/**
	 * Where the account keeps its blobs: the site the server gave its element (as a group's element
	 * carries the group's); an account given none keeps none.
	 */
	@Override
	public BlobSite getBlobSite() throws ItemException {
		ensureLoaded();
		BlobSite site = getResult() instanceof UserAccount ? ((UserAccount) getResult()).getBlobSite() : null;
		return site != null ? site : super.getBlobSite();
	}

	/** What the logged-in user's requests and unlocks act as: the user's own account element. */
	public Account getCredentials() {
		return getAccount();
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

	/**
	 * Adds this user to the logged-in account's friends and waits for the server's answer; a
	 * message, when not null, goes with the request. The add is one entry of the batch; the caller
	 * records that entry once this returns.
	 *
	 * @throws ItemException if the server refused the request or could not be reached
	 */
	public void attach(CompletionLatch batch, String message) throws ItemException, InterruptedException {
		ClientConfig config = getRegistry().getFragmentStore().getClientConfig();
		try {
			new FriendRequest(config, getId(), message).send();
		} catch (ProtocolException2 e) {
			throw new ItemException(e, "Adding " + getId() + " as a friend failed");
		}
	}

	/**
	 * Asks the server, on a background thread, to add this user to the logged-in account's
	 * friends; a message, when not null, goes with the request. The listener is told the outcome
	 * on that thread.
	 */
	public void requestFriend(final FriendRequestListener listener, final String message) {
		final ClientConfig config = getRegistry().getFragmentStore().getClientConfig();
		Scheduler.executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					new FriendRequest(config, getId(), message).send();
					listener.onResult(null);
				} catch (ProtocolException2 e) {
					listener.onResult(new FeedbackException(e));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					listener.onResult(new FeedbackException(e));
				}
			}
		});
	}

	/** The display name the user gave the profile; null when none was given or not yet loaded. */
	public NameString getDisplayNameString() {
		Account account = getAccount();
		return account == null ? null : account.getPersonalInfo().getDisplayName();
	}

	/** Sets the display name in the loaded profile; storeProfile sends it. */
	public void setDisplayName(NameString name) {
		getAccount().getPersonalInfo().setDisplayName(name);
	}

	/** The profile data of the loaded account element. */
	public PersonalInfo getPersonalInfo() throws ItemException {
		ensureLoaded();
		return getAccount().getPersonalInfo();
	}

	/**
	 * Stores the account element with the given birth date, gender and status; when the server
	 * refuses it, the loaded profile keeps its old data.
	 */
	public void setPersonalInfo(long birthDate, byte gender, OnlineStatus status) throws ItemException {
		ensureLoaded();
		Account account = getAccount();
		PersonalInfo old = account.getPersonalInfo();
		PersonalInfo info = old.copy();
		info.setBirthDate(birthDate);
		info.setGender(gender);
		info.setStatus(status);
		account.setPersonalInfo(info);
		try {
			getRegistry().store(account);
		} catch (ItemException e) {
			account.setPersonalInfo(old);
			throw e;
		}
	}

	/** Sends the loaded account element, with its profile data as changed, to the server. */
	public void storeProfile() throws ItemException {
		ensureLoaded();
		getRegistry().store(getAccount());
	}

	/** Data type code of the profile picture (see getData). */
	static final byte THUMBNAIL_DATA = 53;

	/** Width and height of a stored profile picture (it travels in the account element's buffer). */
	private static final int THUMBNAIL_SIZE = 96;

	private static final EventQueue QUEUE = new EventQueue("Profile");

	/** The queue profile work (such as reloading the picture) runs on. */
	public EventQueue getQueue() {
		return QUEUE;
	}

	/** Whether the user gave the profile a picture of its own (else a generated one is shown). */
	public boolean hasOwnThumbnail() throws ItemException {
		return !getPersonalInfo().getThumbnailName().isEmpty();
	}

	/** The profile's data of the given type; only the picture (THUMBNAIL_DATA) is kept. */
	public byte[] getData(byte type) throws ItemException {
		if (type != THUMBNAIL_DATA) throw new ItemException("No data of type " + type + " in " + getKey());
		return getPersonalInfo().getThumbnail();
	}

	@Override
	public byte[] getPreviewData() throws ItemException {
		return hasOwnThumbnail() ? getData(THUMBNAIL_DATA) : null;
	}

	/** Stores data as the profile picture under name; a null name goes back to the generated one. */
	public void writeThumbnail(String name, byte[] data) throws ItemException {
		writeThumbnailData(data, name, null);
	}

	/** Stores the picture's bytes, name and type in the profile. */
	public void writeThumbnailData(byte[] data, String name, String type) throws ItemException {
		getPersonalInfo().setThumbnail(data, name, type);
		storeProfile();
	}

	/** Reads the local picture and stores it, cut to a THUMBNAIL_SIZE square PNG, as the profile picture. */
	public void uploadImage(FileImage2 image) throws ItemException, IOException {
		EncodedImage thumbnail;
		try {
			thumbnail = new ImageProvider(new ImageData(new ByteArrayInputStream(image.readBytes())))
					.scale(THUMBNAIL_SIZE, THUMBNAIL_SIZE, ImageKind.THUMB, true, false);
		} catch (SWTException e) {
			throw new IOException(image.getName() + " is no picture", e);
		} catch (ImageException e) {
			throw new IOException(e);
		}
		writeThumbnailData(thumbnail.toByteArray(), image.getName(), "png");
	}
}
