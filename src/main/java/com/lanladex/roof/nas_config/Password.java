package com.lanladex.roof.nas_config;

/**
 * A login with its new password, as sent to the device. PasswordTemplate writes it, obfuscating
 * the password.
 */
public class Password {

	private final String login;
	private final String password;

	public Password(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
