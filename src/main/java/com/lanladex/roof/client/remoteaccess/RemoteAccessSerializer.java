package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.remoteaccess.relay.RelayInitMessage;
import com.lanladex.roof.client.remoteaccess.relay.RelayInitReply;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelEncryptionStartMessage;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloReply;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloReplySerializer;
import com.lanladex.roof.client.remoteaccess.tunnel.SecureTunnelHelloRequest;
import com.lanladex.roof.client.serialization.TLVMessage;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;
import com.lanladex.roof.client.serialization.TLVObjectSerializer;

/**
 * Base of the messages of the remote access handshakes, which travel with byte tags.
 */
public abstract class RemoteAccessSerializer {

	/**
	 * The messages of the relay and the secure tunnel handshakes. A hello reply is read by
	 * SecureTunnelHelloReplySerializer, which checks its signature.
	 */
	public static TLVMessageSerializer getSecureTunnelSerializer() {
		TLVObjectSerializer.registerValueSerializer(new EncodedX509CertificateSerializer());
		TLVMessageSerializer serializer = new TLVMessageSerializer();
		serializer.addMessage(SecureTunnelHelloRequest.class);
		serializer.addMessage(new SecureTunnelHelloReplySerializer(),
				SecureTunnelHelloReply.class.getAnnotation(TLVMessage.class).byteTag());
		serializer.addMessage(SecureTunnelEncryptionStartMessage.class);
		serializer.addMessage(RelayInitMessage.class);
		serializer.addMessage(RelayInitReply.class);
		return serializer;
	}
}
