package app.sync;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * What a login is made with: the user name as typed, the password and whether the login asks for
 * autologin (either of the two flags that callers pass).
 */
public class LoginCredentials {

	private final UserName userName;
	private final String password;
	private final boolean autoLogin;
	private volatile Launch launch;

	public LoginCredentials(UserName userName, String password, boolean autoLogin, boolean enableAutoLogin) {
		this.userName = userName;
		this.password = password;
		this.autoLogin = autoLogin || enableAutoLogin;
	}

	public UserName getUserName() {
		return userName;
	}

	/** The bundle this login launches: the one named after the user. */
	public BundleInfo getEntryInfo() {
		return new BundleInfo(userName.getName());
	}

	/** Takes the launch the server answered this login's bundle with. */
	public void accept(Launch launch) {
		this.launch = launch;
	}

	/** The login acts for its user. */
	public Delegate getDelegate() {
		return userName;
	}

	/** The login request the server is asked with, naming this machine as the host. */
	public LoginRequest toRequest() {
		LoginRequest request = new LoginRequest();
		request.setUsername(userName.getName());
		request.setPassword(password);
		request.setAutoLogin(autoLogin);
		try {
			request.setHost(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			// the host stays unnamed
		}
		return request;
	}
}
