package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A user who reaches a share by a direct mapping.
 */
@Message
public class UserAccess {
	public UserAccess() {
	}
}
