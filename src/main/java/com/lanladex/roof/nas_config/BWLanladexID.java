package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * The online-account id a device user is linked to.
 */
@Message
public class BWLanladexID {

	private byte[] id;

	public BWLanladexID() {
	}

	public BWLanladexID(byte[] id) {
		this.id = id;
	}
}
