package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A device group, as the group management capability reports it.
 */
@Message
public class Group {
	public Group() {
	}
}
