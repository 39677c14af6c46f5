package app.sync;

/**
 * The model of the dialog that creates a group (AddPublicGroupDialog): the name entered for the
 * group and who can find it. OK stays disabled while the entered name has a message
 * (hasLevelInfo). Creating the group on the server is accept.
 */
public abstract class GroupModel extends WizardModel implements SecretLinkModel {

	private Visibility visibility = Visibility.PRIVATE;

	/** The group's access link (anyone with it may join), null until one was made. */
	private String link;

	private boolean linkEnabled;

	/** Whether members may add and change the group's files. */
	private boolean membersWrite;

	/** Whether members may invite others; needs membersWrite. */
	private boolean membersInvite;

	protected GroupModel(String title, String message) {
		super(title, message, "");
	}

	public void setName(String name) {
		setEnteredName(name);
	}

	/** The text the name field starts with. */
	public String getNameText() {
		return getEnteredName();
	}

	public String getNameLabelText() {
		return Messages3.getString("CreateGroupDialog.name"); //$NON-NLS-1$
	}

	/** The line the busy dialog shows while the group is created. */
	public String getLockMessage() {
		return Messages3.getString("CreateGroupDialog.lock"); //$NON-NLS-1$
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}

	/** Whether the entered name has a message to show (and cannot be accepted). */
	public boolean hasLevelInfo() {
		return validate() != null;
	}

	public boolean hasLink() {
		return link != null;
	}

	/** The access link, null until generateLink made one. */
	public String getLink() {
		return link;
	}

	/** The access link the group has already; null for none. */
	public void setLink(String link) {
		this.link = link;
	}

	/** Makes a new access link: the web share address and a new random key, as web shares have. */
	public void generateLink() {
		link = ServerConfig.SHARED_PREFIX + new SharePassword().getPassword();
	}

	@Override
	public boolean hasSecretLink() {
		return hasLink();
	}

	/** The access link becomes the web share address with the chosen key. */
	@Override
	public void setLinkPart(LinkPart part) {
		link = ServerConfig.SHARED_PREFIX + part.getKey();
	}

	@Override
	public AddLinkModel createAddLinkModel() {
		return new AddLinkModel();
	}

	/** Whether the access link lets people join. */
	public boolean isLinkEnabled() {
		return linkEnabled;
	}

	public void setLinkEnabled(boolean linkEnabled) {
		this.linkEnabled = linkEnabled;
	}

	public boolean isMembersWrite() {
		return membersWrite;
	}

	public void setMembersWrite(boolean membersWrite) {
		this.membersWrite = membersWrite;
	}

	public boolean isMembersInvite() {
		return membersInvite;
	}

	public void setMembersInvite(boolean membersInvite) {
		this.membersInvite = membersInvite;
	}

	/** Whether the user may change the group's roles and access (its owner or an administrator). */
	public abstract boolean isEditable();

	/** Writes the group's roles and access link, as the Manage Group dialog left them, to the server. */
	public abstract void saveChanges() throws FeedbackException;
}
