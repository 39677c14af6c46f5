package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A device user, as the user and group management capabilities report it.
 */
@Message
public class User {

	public User() {
	}
}
