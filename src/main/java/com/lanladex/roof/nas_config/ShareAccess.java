package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A share that a user or group reaches by a direct mapping.
 */
@Message
public class ShareAccess {

	public ShareAccess() {
	}
}
