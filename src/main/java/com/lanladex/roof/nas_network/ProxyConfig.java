package com.lanladex.roof.nas_network;

import org.msgpack.annotation.Message;

/**
 * The proxy configuration of a NAS device, as its network interface reports and takes it.
 */
@Message
public class ProxyConfig {

	public ProxyConfig() {
	}
}
