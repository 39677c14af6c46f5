package com.lanladex.roof.client.remoteaccess.muxer.messages;

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffer;

/**
 * A message of the muxer's control stream (slot 0). It is itself the bytes it travels as: the admin
 * channel hands it to the slot-0 LocalServerHandler, which forwards buffers, and the slot-0 data
 * handed back to the admin channel is the message read here. The bytes are the marker 'F', the
 * message type, then the fields, big-endian.
 */
public abstract class AdminMessage extends BigEndianHeapChannelBuffer {
	static final byte MARKER = 'F';
	static final int START = 1, START_REPLY = 2, CONNECT = 3, CONNECT_REPLY = 4, DISCONNECT = 5,
			DISCONNECT_REPLY = 6, CLOSE = 7, SYNC_LOST = 8, SYNC_LOST_MANAGEMENT = 9;

	AdminMessage(byte[] bytes) {
		super(bytes);
	}

	/** The bytes of a message of the given type, with room for size bytes of fields. */
	static byte[] frame(int type, int size) {
		byte[] bytes = new byte[2 + size];
		bytes[0] = MARKER;
		bytes[1] = (byte) type;
		return bytes;
	}

	/** The control message the payload of a slot-0 frame holds. */
	public static AdminMessage read(ChannelBuffer payload) {
		byte[] b = new byte[payload.readableBytes()];
		payload.readBytes(b);
		if (b.length < 2 || b[0] != MARKER) {
			return new SyncLostManagement();
		}
		switch (b[1]) {
		case START:
			return new Start(b);
		case START_REPLY:
			return new StartReply(b);
		case CONNECT:
			return new Connect(b);
		case CONNECT_REPLY:
			return new ConnectReply(b);
		case DISCONNECT:
			return new Disconnect(b);
		case DISCONNECT_REPLY:
			return new DisconnectReply(b);
		case CLOSE:
			return new Close();
		case SYNC_LOST:
			return new SyncLost();
		default:
			return new SyncLostManagement();
		}
	}
}
