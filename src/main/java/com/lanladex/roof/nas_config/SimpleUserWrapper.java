package com.lanladex.roof.nas_config;

/**
 * A device user as reported by the device, whose login may be changed before the user is written
 * back. Until setLogin is called the wrapped user's login is kept.
 */
public class SimpleUserWrapper {

	private final SimpleUser user;
	private String login;

	public SimpleUserWrapper(SimpleUser user) {
		this.user = user;
		this.login = user.getLogin();
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public boolean getIs_admin() {
		return user.getIs_admin();
	}
}
