/*
 * Backs a dialog for sending a friend request to one contact. The constructor rejects restricted
 * contacts, and the icon getters turn factory images into handles that are built once, cached and
 * released by dispose. sendRequest passes the typed or default message to the contact with a
 * SendRequestCallback, which reports the outcome back through this dialog and its parentWindow.
 * showDialog opens a ContactInfoDialog for the same contact on the host's share dialog, and
 * dispose must run when the dialog closes so the cached icon handles are freed.
 */
package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class AddFriendDialog extends BaseDialog {
	private Fragment contact;
	private String friendName;

	private Image2 nameImage;
	private ImageHandle nameIcon;
	private Image2 indexImage;
	private ImageHandle indexIcon;
	private Image2 defaultImage;
	private ImageHandle defaultIcon;
	private Image2 contactImage;
	private ImageHandle contactIcon;
	private ImageHandle avatarIcon;
	
	/**
	 * Package-visible so that SendRequestCallback can show request errors on this host.
	 */
	ActionHost parentWindow;
	
	public AddFriendDialog(final ActionHost aHost, Fragment contact)
			throws ItemException {
		super(new DialogContext(Messages3
				.getString("AddFriendDialogFacade.2"), Messages3 //$NON-NLS-1$
				.getString("AddFriendDialogFacade.3"))); //$NON-NLS-1$
		
		this.parentWindow = aHost;

		// Runs after the base dialog is built, so a restricted contact fails construction with
		// ItemException and no dialog object is handed out.
		if (contact.isRestricted()) {
			throw new ItemException();

		}
		this.friendName = contact.getDisplayName();
		this.contact = contact;
	}

	public Image getIconByName(String widget) {
		// The image is looked up again on every call, but the handle is made only once and kept in
		// nameIcon until dispose.
		nameImage = ImageFactory.byName(widget);
		if (nameImage == null) {
			return null;
		} else {
			if (nameIcon == null) {
				nameIcon = nameImage.toHandle();
			}
			return nameIcon.getImage();
		}
	}
	public Image getContactIcon() {
		// Same pattern as getIconByName: null when the factory has nothing, otherwise one cached
		// handle released by dispose.
		contactImage = ImageFactory.forContact(contact, false);
		if(contactImage== null){
			return null;
		}else {
			if(contactIcon == null){
				contactIcon= contactImage.toHandle();
			}
			return contactIcon.getImage();
		}
	}
	
	public Image getIconByIndex(int index) {
		indexImage = ImageFactory.byIndex(index);
		if (indexImage == null) {
			return null;
		} else {
			if (indexIcon == null) {
				indexIcon = indexImage.toHandle();
			}
			return indexIcon.getImage();
		}
	}

	public Image getDefaultIcon() {
		defaultImage = ImageFactory.getDefault();
		if (defaultImage == null) {
			return null;
		} else {
			if (defaultIcon == null) {
				defaultIcon = defaultImage.toHandle();
			}
			return defaultIcon.getImage();
		}
	}

	public Fragment getContact() {
		return this.contact;
	}

	public void sendRequest(final String message) throws FeedbackException {
		// A null or empty message falls back to getDefaultMessage, which can itself be an empty
		// string when the owner's name cannot be loaded.
		String sentMessage = (message == null || message.length() == 0) ? getDefaultMessage() : message;
		try {
			String friendName = contact.getDisplayName();
			String nickName = contact.getNameString();
			// The parent of the dialog's own shell is where SendRequestCallback later shows its
			// success message.
			Shell parent = (Shell)(getOwnerContext().getControl().getShell().getParent());
			contact.requestFriend(new SendRequestCallback(this, parent, friendName, nickName), sentMessage);
		} catch (ItemException ex) {
			// An ItemException from reading the names or from sending is rethrown as a
			// FeedbackException with a localized text and the original as cause.
			throw new FeedbackException(Messages3
					.getString("Error.AddFriendDialogFacade.10"), ex); //$NON-NLS-1$
		}

	}

	@Override
	public DialogHeader getHeader() {
		// The header body is the localized send-request text with the friend's name, a newline,
		// then the text-limitation note.
		return new DialogHeader(getFriendName(), Messages3
				.getString("AddFriendDialogFacade.sendrequest", //$NON-NLS-1$
						getFriendName())
				+ "\n" //$NON-NLS-1$
				+ Messages3
						.getString("InviteToGroupDialogFacade.TextLimitation")); //$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return Messages3.getString("AddFriendDialogFacade.6"); //$NON-NLS-1$
	}

	private String getFriendName() {
		return this.friendName;
	}

	public String getDefaultMessage() {
		try{
			// The owner is read through the contact's repository, so the default text names the
			// sender, not the friend.
			String ownerName = contact.getRepository().getContact().getDisplayName();
			String message = Messages3.getString("AddFriendDialogFacade.DefaultText", ownerName); //$NON-NLS-1$
			return message;
		} catch (ItemException e) {
			//if the owner's information cannot be loaded, return an empty String
			return ""; //$NON-NLS-1$
		}
	}

	public Image getAvatarIcon(){
		if (avatarIcon == null) {
			// Built on the first call and reused until dispose.
			avatarIcon = ImageFactory.forAvatar(contact).toHandle();
		}
		return avatarIcon.getImage();
	}

	@Override
	public void dispose()
	{
		// Each handle is disposed and set to null, so a second dispose call skips it and a later
		// getter builds a fresh handle.
		super.dispose();
		if(nameIcon != null)
		{
			nameIcon.dispose();
			nameIcon = null;
		}
		if(indexIcon != null)
		{
			indexIcon.dispose();
			indexIcon = null;
		}
		if(defaultIcon != null)
		{
			defaultIcon.dispose();
			defaultIcon = null;
		}
		if(contactIcon != null)
		{
			contactIcon.dispose();
			contactIcon = null;
		}
		if(avatarIcon != null)
		{
			avatarIcon.dispose();
			avatarIcon = null;
		}
	}
	
   public void showDialog()
   {
	   // An InterruptedException from show is ignored and the method simply returns.
	   try {
	    	ContactInfoDialog dialog = new ContactInfoDialog(parentWindow.getShareDialog(), getContact());   
	    	dialog.show(true);
		} catch (InterruptedException e) {
			// ignored
	    }
   }
}
