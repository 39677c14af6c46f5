// Stand-in for org.msgpack.rpc.transport.RpcMessageHandler of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.transport;

import org.msgpack.rpc.Session;
import org.msgpack.type.Value;

/**
 * Hands the responses arriving on a client connection to their session. A response is the array
 * [1, msgid, error, result].
 */
public class RpcMessageHandler {

	private static final int RESPONSE = 1;

	private final Session session;

	public RpcMessageHandler(Session session) {
		this.session = session;
	}

	public void handleMessage(MessageSendable channel, Value msg) {
		Value[] array = msg.asArrayValue().getElementArray();
		if (array.length == 4 && array[0].asIntegerValue().getInt() == RESPONSE) {
			session.onResponse(array[1].asIntegerValue().getInt(), array[3], array[2]);
		}
	}
}
