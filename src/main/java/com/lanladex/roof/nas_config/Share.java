package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A share of the device, as the sharing capabilities report it.
 */
@Message
public class Share {

	private String name;

	public Share() {
	}

	public String getName() {
		return name;
	}
}
