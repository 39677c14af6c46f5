package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A device user, as the user and group management capabilities report it.
 */
@Message
public class User {

	private int id;
	private String login;

	public User() {
	}

	public User(int id, String login) {
		this.id = id;
		this.login = login;
	}

	/** The number the device knows the user by. */
	public int getId() {
		return id;
	}

	public String getLogin() {
		return login;
	}
}
