// Stand-in for org.msgpack.rpc.transport.ClientTransport of msgpack-rpc (not served by any registry).
package org.msgpack.rpc.transport;

/**
 * The connection a client session sends its requests over.
 */
public interface ClientTransport extends MessageSendable {

	void close();
}
