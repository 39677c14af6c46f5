package app.sync;

/**
 * The credentials of a NAS device as the device password dialog edits them: the device's name,
 * the user name and the password. The user name can be edited only while the device has none
 * yet. save logs in to the device with them.
 */
public class TransferStats implements DialogModel {

	private final RoofDevice device;
	private final boolean usernameEditable;
	private String username;
	private String password;

	public TransferStats(RoofDevice device) {
		this.device = device;
		String known = device.getDeviceSettings().getUsername();
		this.usernameEditable = known == null || known.length() == 0;
		this.username = known == null ? "" : known;
	}

	@Override
	public String getTitle() {
		return getDisplayName();
	}

	@Override
	public String getMessage() {
		return null;
	}

	public String getDisplayName() {
		return device.getLabel();
	}

	public boolean isUsernameEditable() {
		return usernameEditable;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Logs in to the device with the user name and password; the device keeps them. Throws when
	 * the device refuses them.
	 */
	public void save() throws FeedbackException {
		if (!device.authenticate(username, password)) {
			throw new FeedbackException(Messages3.getString("FoldersPane.wrongpassword.title"),
					Messages3.getString("FoldersPane.wrongpassword.msg"), false);
		}
	}
}
