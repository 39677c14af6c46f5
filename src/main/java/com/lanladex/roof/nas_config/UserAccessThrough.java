package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A user who can reach a share, directly, through a group, or because the share is public.
 */
@Message
public class UserAccessThrough {
	public UserAccessThrough() {
	}
}
