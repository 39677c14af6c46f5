package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A group that reaches a share by a direct mapping.
 */
@Message
public class GroupAccess {
	public GroupAccess() {
	}
}
