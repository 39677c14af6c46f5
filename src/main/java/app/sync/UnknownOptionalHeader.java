/*
 * Keeps an optional header of an unrecognised type as raw bytes so it can be encoded again
 * unchanged. Types with the high bit set are treated as must-understand and are rejected when the
 * header is created.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Optional header of a type that is not known; keeps its raw bytes.
 */
public class UnknownOptionalHeader implements OptionalHeader {
    private final byte type;
    private ChannelBuffer data;
    
    public UnknownOptionalHeader(byte msgType) throws ErrorReplyException {
        // A negative byte means the high bit is set. That marks the type as must-understand, so an
        // unknown one fails with code 4.
        if (msgType < 0) {
            throw new ErrorReplyException(4, "Optional Header type " + msgType
                    + " received, which is defined as 'must understand', but we don't know it");
        }
        this.type = msgType;
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public ChannelBuffer encode() {
        // Returns the bytes kept by readValue.
        return data;
    }

    @Override
    public void readValue(byte len, ChannelBuffer buf) {
        // This is thrown as IndexOutOfBoundsException so that ProtocolHeader.decode reports it as
        // an invalid header with code 5.
        if (len < 0) {
            throw new IndexOutOfBoundsException("optional header length " + len);
        }
        byte[] bArray = new byte[len];
        buf.readBytes(bArray);
        this.data = ChannelBuffers.wrappedBuffer(bArray);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("UnknownOptionalHeader [type=");
        builder.append(type);
        builder.append(", data=");
        builder.append(ChannelBuffers.hexDump(data));
        builder.append("]");
        return builder.toString();
    }
}
