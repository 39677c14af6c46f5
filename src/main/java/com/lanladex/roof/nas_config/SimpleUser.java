package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A device user as the simple sharing and authentication capabilities report it.
 */
@Message
public class SimpleUser {

	private String login;
	private boolean is_admin;

	public SimpleUser() {
	}

	public String getLogin() {
		return login;
	}

	public boolean getIs_admin() {
		return is_admin;
	}
}
