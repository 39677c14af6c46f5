package com.lanladex.roof.client.serialization;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import app.sync.Charsets;
import app.sync.InvalidSignatureException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads and writes the @TLVMessage classes of one protocol, telling them apart by their tags. A
 * protocol's messages all have four-character tags or all have byte tags.
 */
public class TLVMessageSerializer {

	private final Map<Integer, ITLVSerializer> byTag = new HashMap<Integer, ITLVSerializer>();
	private final Map<Class<?>, ITLVSerializer> byType = new HashMap<Class<?>, ITLVSerializer>();
	private boolean wideTags = true;

	/** The four ASCII characters of tag as a big-endian int: "INFO" is 0x494E464F. */
	public static int getTag(String tag) {
		byte[] b = tag.getBytes(Charsets.UTF_8);
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public void addMessage(Class<?> type) {
		TLVMessage m = type.getAnnotation(TLVMessage.class);
		wideTags = m.value().length() > 0;
		ITLVSerializer s = wideTags
				? new TLVObjectSerializer(type, m.writeLength(), getTag(m.value()), new IntTagSerializer())
				: new TLVObjectSerializer(type, m.writeLength(), m.byteTag(), new ByteTagSerializer());
		addMessage(s, wideTags ? getTag(m.value()) : m.byteTag());
	}

	/** A message type with its own serializer, under the given tag. */
	public void addMessage(ITLVSerializer serializer, int tag) {
		byTag.put(tag, serializer);
		byType.put(serializer.getType(), serializer);
	}

	public boolean hasMessages(ChannelBuffer buf) {
		return buf.readableBytes() >= (wideTags ? 4 : 1);
	}

	/** Reads the next message; its tag is read by the message's serializer. */
	public Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, InvalidKeyException,
			NoSuchAlgorithmException, SignatureException, CertificateException,
			InvalidSignatureException {
		int tag = wideTags ? buf.getInt(buf.readerIndex()) : buf.getByte(buf.readerIndex());
		ITLVSerializer s = byTag.get(tag);
		if (s == null) {
			throw new IllegalArgumentException("unknown message tag " + Integer.toHexString(tag));
		}
		return s.read(buf);
	}

	public void write(ChannelBuffer buf, Object message) throws IllegalAccessException {
		ITLVSerializer s = byType.get(message.getClass());
		if (s == null) {
			throw new IllegalArgumentException("not a message of this protocol: " + message.getClass());
		}
		s.write(buf, message);
	}

	/** A four-character tag as an int. */
	static class IntTagSerializer implements ITLVSerializer {
		@Override
		public Class<?> getType() {
			return Integer.class;
		}

		@Override
		public Object read(ChannelBuffer buf) {
			return buf.readInt();
		}

		@Override
		public void write(ChannelBuffer buf, Object value) {
			buf.writeInt((Integer) value);
		}
	}
}
