package com.lanladex.roof.nas_network;

import org.msgpack.annotation.Message;

/**
 * A network interface of the device and its settings.
 */
@Message
public class NetworkInterface {
	public NetworkInterface() {
	}
}
