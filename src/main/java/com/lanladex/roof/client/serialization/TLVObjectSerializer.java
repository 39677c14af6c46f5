package com.lanladex.roof.client.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sync.InvalidSignatureException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Writes an object as its tag (when it has one), an optional length, and then its @TLVField fields
 * in index order, each as its field tag followed by the value. Values are primitives, enums and
 * strings (TLVPrimitiveTypeSerializer), byte arrays, arrays of any of these, types with a
 * registered serializer, and other objects written the same way with a length and no tag.
 */
public class TLVObjectSerializer implements ITLVSerializer {

	/** One annotated field and how its value is written. */
	public static class TLVField {
		public final Field field;
		public final int fieldTag;
		final boolean wideTag;
		final ITLVSerializer serializer;

		TLVField(Field field, int fieldTag, boolean wideTag, ITLVSerializer serializer) {
			this.field = field;
			this.fieldTag = fieldTag;
			this.wideTag = wideTag;
			this.serializer = serializer;
		}
	}

	private final Class<?> type;
	private final boolean writeLength;
	private final int code;
	private final ITLVSerializer tagSerializer;
	private final List<TLVField> childFields;

	/** Serializers of value types that are written their own way, such as certificates. */
	private static final Map<Class<?>, ITLVSerializer> VALUE_SERIALIZERS =
			new ConcurrentHashMap<Class<?>, ITLVSerializer>();

	/**
	 * Values of the serializer's type are written by it wherever a field holds one; register it
	 * before building the serializers of the messages that use it.
	 */
	public static void registerValueSerializer(ITLVSerializer serializer) {
		VALUE_SERIALIZERS.put(serializer.getType(), serializer);
	}

	/**
	 * tagSerializer writes code before the object; null writes no tag.
	 */
	public TLVObjectSerializer(Class<?> type, boolean writeLength, int code, ITLVSerializer tagSerializer) {
		this.type = type;
		this.writeLength = writeLength;
		this.code = code;
		this.tagSerializer = tagSerializer;
		this.childFields = findFields(type);
	}

	private static List<TLVField> findFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(com.lanladex.roof.client.serialization.TLVField.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return Integer.compare(index(a), index(b));
			}
		});
		List<TLVField> result = new ArrayList<TLVField>(fields.size());
		for (Field f : fields) {
			com.lanladex.roof.client.serialization.TLVField a =
					f.getAnnotation(com.lanladex.roof.client.serialization.TLVField.class);
			boolean wide = a.tag().length() > 0;
			int tag = wide ? TLVMessageSerializer.getTag(a.tag()) : a.code();
			result.add(new TLVField(f, tag, wide, serializerFor(f.getType())));
		}
		return result;
	}

	private static int index(Field f) {
		return f.getAnnotation(com.lanladex.roof.client.serialization.TLVField.class).index();
	}

	static ITLVSerializer serializerFor(Class<?> type) {
		ITLVSerializer s = VALUE_SERIALIZERS.get(type);
		if (s != null) {
			return s;
		}
		if (TLVPrimitiveTypeSerializer.isSupportedType(type)) {
			return new TLVPrimitiveTypeSerializer(type);
		}
		if (type == byte[].class) {
			return new BytesSerializer();
		}
		if (type.isArray()) {
			return new ArraySerializer(type.getComponentType(), serializerFor(type.getComponentType()));
		}
		return new TLVObjectSerializer(type, true, 0, null);
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public List<TLVField> getChildFields() {
		return childFields;
	}

	@Override
	public Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException, InvalidKeyException,
			NoSuchAlgorithmException, SignatureException, CertificateException,
			InvalidSignatureException {
		if (tagSerializer != null) {
			int tag = ((Number) tagSerializer.read(buf)).intValue();
			if (tag != code) {
				throw new IllegalArgumentException("expected tag " + code + " but read " + tag);
			}
		}
		int end = -1;
		if (writeLength) {
			int len = TLVPrimitiveTypeSerializer.readLen(buf);
			end = buf.readerIndex() + len;
		}
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		Object obj = c.newInstance();
		for (TLVField f : childFields) {
			readField(buf, obj, f);
		}
		if (end >= 0) {
			// Fields a newer writer added after ours are skipped.
			buf.readerIndex(end);
		}
		return obj;
	}

	protected void readField(ChannelBuffer buf, Object target, TLVField f) throws IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException,
			NoSuchAlgorithmException, SignatureException, CertificateException, InvalidSignatureException {
		int tag = f.wideTag ? buf.readInt() : buf.readUnsignedByte();
		if (tag != f.fieldTag) {
			throw new IllegalArgumentException("expected field " + f.fieldTag + " but read " + tag
					+ " in " + type.getName());
		}
		f.field.set(target, f.serializer.read(buf));
	}

	@Override
	public void write(ChannelBuffer buf, Object value) throws IllegalAccessException {
		if (tagSerializer != null) {
			tagSerializer.write(buf, code);
		}
		int lenPos = writeLength ? startWriteObject(buf) : -1;
		for (TLVField f : childFields) {
			if (f.wideTag) {
				buf.writeInt(f.fieldTag);
			} else {
				buf.writeByte(f.fieldTag);
			}
			f.serializer.write(buf, f.field.get(value));
		}
		if (writeLength) {
			endWriteObject(buf, lenPos);
		}
	}

	/** Leaves room for a three-byte length and returns where it goes. */
	public static int startWriteObject(ChannelBuffer buf) {
		int lenPos = buf.writerIndex();
		buf.writeZero(3);
		return lenPos;
	}

	/** Writes at lenPos the number of bytes written since startWriteObject. */
	public static void endWriteObject(ChannelBuffer buf, int lenPos) {
		int end = buf.writerIndex();
		buf.writerIndex(lenPos);
		TLVPrimitiveTypeSerializer.writeLen(end - lenPos - 3, buf);
		buf.writerIndex(end);
	}

	/** A byte array: its length, then the bytes. */
	static class BytesSerializer implements ITLVSerializer {
		@Override
		public Class<?> getType() {
			return byte[].class;
		}

		@Override
		public Object read(ChannelBuffer buf) {
			byte[] bytes = new byte[TLVPrimitiveTypeSerializer.readLen(buf)];
			buf.readBytes(bytes);
			return bytes;
		}

		@Override
		public void write(ChannelBuffer buf, Object value) {
			byte[] bytes = (byte[]) value;
			TLVPrimitiveTypeSerializer.writeLen(bytes.length, buf);
			buf.writeBytes(bytes);
		}
	}

	/** An array: the number of elements, then each element. */
	static class ArraySerializer implements ITLVSerializer {
		private final Class<?> componentType;
		private final ITLVSerializer element;

		ArraySerializer(Class<?> componentType, ITLVSerializer element) {
			this.componentType = componentType;
			this.element = element;
		}

		@Override
		public Class<?> getType() {
			return Array.newInstance(componentType, 0).getClass();
		}

		@Override
		public Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException,
				NoSuchMethodException, InvocationTargetException, InvalidKeyException,
				NoSuchAlgorithmException, SignatureException, CertificateException,
				InvalidSignatureException {
			int n = TLVPrimitiveTypeSerializer.readLen(buf);
			Object array = Array.newInstance(componentType, n);
			for (int i = 0; i < n; i++) {
				Array.set(array, i, element.read(buf));
			}
			return array;
		}

		@Override
		public void write(ChannelBuffer buf, Object value) throws IllegalAccessException {
			int n = Array.getLength(value);
			TLVPrimitiveTypeSerializer.writeLen(n, buf);
			for (int i = 0; i < n; i++) {
				element.write(buf, Array.get(value, i));
			}
		}
	}
}
