/*
 * Encodes and decodes values of one Java type, fixed at construction, as a length followed by the
 * value in a Netty ChannelBuffer. Every read and write dispatches on that type. Fixed-width kinds
 * and enums write a one-byte length, and Strings write a three-byte length through writeLen. read
 * always decodes the length with readLen first, which accepts both forms.
 */
package com.lanladex.roof.client.serialization;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import app.sync.Charsets;
import app.sync.InvalidSignatureException;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Serializes primitive types as TLV. The encoding sets the most significant bit of
 * the length to zero if the length can be represented with a single byte and the value is used accordingly.
 * If the length does not fit in a single byte, it sets the most significant bit to 1, then combines the subsequent
 * bytes until an MSB of zero is encountered.
 */
public class TLVPrimitiveTypeSerializer implements ITLVSerializer {

    /**
     * Selects the seven payload bits of a length byte; the eighth bit marks that more length bytes
     * follow.
     */
    public static final byte MASK_SEVEN = (byte) 0x7F;

    private Class<?> type;

    public TLVPrimitiveTypeSerializer(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getType() {
        return type;
    }

    @Override
    public Object read(ChannelBuffer b) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException,
            CertificateException, InvalidSignatureException {
        // The length is consumed first for every type; fixed-width branches then take their width
        // from the type and check the length only through asserts, which run only with assertions
        // enabled.
        int len = readLen(b);
        if (type == Boolean.class || type == boolean.class) {
            assert len == 1;
            byte val = b.readByte();

            // Only 0x01 decodes to true; any other byte, not just 0x00, decodes to false.
            if (val == 0x01) {
                return true; // Value, encoded as a single byte.
            } else {
                return false;
            }
        } else if (type == Byte.class || type == byte.class) {
            assert len == 1;
            return b.readByte();
        } else if (type == Short.class || type == short.class) {
            assert len == 2;
            return b.readShort();
        } else if (type == Integer.class || type == int.class) {
            assert len == 4;
            return b.readInt();
        } else if (type == Long.class || type == long.class) {
            assert len == 8;
            return b.readLong();
        } else if (type == Float.class || type == float.class) {
            assert len == 4;
            return b.readFloat();
        } else if (type.isEnum()) {
            assert len == 1;
            // The ordinal is read as a signed byte, so 0 to 127 are reachable and a byte above
            // 0x7F arrives negative and fails the range check below.
            byte ordinal = b.readByte();
            // look up the constant by its ordinal through the enum's values() method
            Method m = type.getMethod("values");
            Enum<?>[] values = (Enum<?>[]) m.invoke(null);

            if (ordinal < 0 || ordinal >= values.length) {
                throw new IndexOutOfBoundsException("invalid ordinal " + ordinal + " for " + type.getName());
            }
            return values[ordinal];
        } else if (type == String.class) {
            // The length is checked against the bytes left in the buffer before allocating, so a
            // corrupt length fails with IndexOutOfBoundsException instead of a partial read.
            if (len < 0 || len > b.readableBytes()) {
                throw new IndexOutOfBoundsException("invalid length " + len + ", readable bytes: " + b.readableBytes());
            }
            byte[] res = new byte[len];
            b.readBytes(res);
            return new String(res, Charsets.UTF_8);
        }
        // Any other type yields null after consuming only the length.
        return null;
    }

    @Override
    public void write(ChannelBuffer b, Object value) throws IllegalAccessException {
        if (type == Boolean.class || type == boolean.class) {
            Boolean flag = (Boolean) value;
            writeShortLen(1, b);

            // encoding a boolean as a byte
            if (flag) {
                b.writeByte((byte) 0x01);
            } else {
                b.writeByte((byte) 0x00);
            }

        } else if (type == Byte.class || type == byte.class) {
            Byte _byte = (Byte) value;
            writeShortLen(1, b);
            b.writeByte(_byte);
        } else if (type == Short.class || type == short.class) {
            Short _short = (Short) value;
            writeShortLen(2, b);
            b.writeShort(_short);
        } else if (type == Integer.class || type == int.class) {
            Integer _int = (Integer) value;
            writeShortLen(4, b);
            b.writeInt(_int);
        } else if (type == Long.class || type == long.class) {
            Long _long = (Long) value;
            writeShortLen(8, b);
            b.writeLong(_long);
        } else if (type == Float.class || type == float.class) {
            Float _float = (Float) value;
            writeShortLen(4, b);
            b.writeFloat(_float);
        } else if (type.isEnum()) {
            Enum<?> e = (Enum<?>) value;
            writeShortLen(1, b);
            byte ordinal = (byte) e.ordinal();
            b.writeByte(ordinal);
        } else if (type == String.class) {
            String s = (String) value;
            byte[] bytes = s.getBytes(Charsets.UTF_8);
            // Strings use the three-byte length form because their UTF-8 size can exceed what
            // writeShortLen accepts; the length is the encoded byte count, not the character
            // count.
            writeLen(bytes.length, b);
            b.writeBytes(bytes);
        }
    }

    /**
     * A single byte with the top bit clear, which readLen takes as a complete length.
     */
    public static void writeShortLen(int len, ChannelBuffer b) {
        assert len < 128;
        b.writeByte((byte) len);
    }

    // always writes three 7-bit groups, the continuation bit set on all but the last
    public static void writeLen(int len, ChannelBuffer b) {
        // Example for 300: the low group is 44 (0x2C), then 2 becomes 0x82 and 0 becomes 0x80,
        // written most significant first as 0x80 0x82 0x2C; lengths up to 2^21 - 1 fit, as the
        // assert below checks.
        byte oneLen = (byte) (len & MASK_SEVEN);
        len = len >> 7;

        byte twoLen = (byte) ((len & MASK_SEVEN) ^ 0x80);
        len = len >> 7;

        byte threeLen = (byte) ((len & MASK_SEVEN) ^ 0x80);
        len = len >> 7;

        assert len == 0;

        b.writeByte(threeLen);
        b.writeByte(twoLen);
        b.writeByte(oneLen);
    }


    public static int readLen(ChannelBuffer b) {
        // These initial values make the loop condition true on entry; the loop stops after a byte
        // whose top bit is clear, because only then does masking leave it unchanged.
        byte oldByte = (byte) 0x80;
        byte myByte = 0x00;
        int value = 0;

        while (oldByte != myByte) {
            // Each byte shifts the earlier groups up seven bits; reading 0x80 0x82 0x2C yields 0,
            // then 2, then 2 * 128 + 44 = 300.
            value = value << 7;
            oldByte = b.readByte();
            myByte = (byte) (MASK_SEVEN & oldByte);

            value = value | myByte;
        }


        return value;
    }


    /**
     * True for primitive classes, enums and String; boxed classes such as Integer.class return
     * false even though read and write handle them.
     */
    public static boolean isSupportedType(Class<?> type) {
        if (type.isPrimitive() || type.isEnum() || type == String.class) {
            return true;
        }

        return false;
    }

}
