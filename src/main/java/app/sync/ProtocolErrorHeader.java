/*
 * A protocol header with id 0 that marks an error frame. After the base fields it adds an error
 * type byte, an int code and a severity byte, which ErrorReplyDecoder uses to decide how to treat
 * the body.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

/** Means an error occurred, with the code in the frame */
public class ProtocolErrorHeader extends ProtocolHeader {
    public byte type;
    public int code;
    public byte severity;
    
    /**
     * After the base fields it reads 1 byte of type, 4 bytes of code and 1 byte of severity, in
     * the same order encode writes them.
     */
    public ProtocolErrorHeader(ChannelBuffer buf) throws ErrorReplyException {
        super(buf);
        type = buf.readByte();
        code = buf.readInt();
        severity = buf.readByte();
    }
    
    public ProtocolErrorHeader() {
        // 0 is the id that ProtocolHeader.decode maps to this class.
        this.protocolId = (byte) 0;
    }

    @Override
    public ChannelBuffer encode() throws ErrorReplyException {
        ChannelBuffer buf = super.encode();
        buf.writeByte(type);
        buf.writeInt(code);
        buf.writeByte(severity);
        return buf;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProtocolErrorHeader [type=");
        builder.append(type);
        builder.append(", code=");
        builder.append(code);
        builder.append(", severity=");
        builder.append(severity);
        builder.append(", ");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
    
}
