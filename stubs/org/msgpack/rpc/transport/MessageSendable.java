// Stand-in for org.msgpack.rpc.transport.MessageSendable of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.transport;

/**
 * Something a msgpack-rpc message can be written to.
 */
public interface MessageSendable {

	void sendMessage(Object msg);
}
