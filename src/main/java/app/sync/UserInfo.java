package app.sync;

/**
 * A user of a NAS device as a row of the device's users page shows it: the user's number and
 * login on the device, and the new password typed in the row, if any.
 */
public class UserInfo {

	private final int id;
	private final String login;
	private volatile String password = "";

	public UserInfo(int id, String login) {
		this.id = id;
		this.login = login;
	}

	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}

	/** The password typed for the user; empty when none. */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}
}
