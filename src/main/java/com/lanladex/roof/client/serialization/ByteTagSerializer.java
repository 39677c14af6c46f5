package com.lanladex.roof.client.serialization;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Writes a message's tag as one byte.
 */
public class ByteTagSerializer implements ITLVSerializer {

	@Override
	public Class<?> getType() {
		return Integer.class;
	}

	@Override
	public Object read(ChannelBuffer buf) {
		return (int) buf.readByte();
	}

	@Override
	public void write(ChannelBuffer buf, Object value) {
		buf.writeByte(((Integer) value).intValue());
	}
}
