/*
 * Base frame header with a flags byte, a protocol id, a short or long message size and an optional
 * list of type-length-value optional headers. decode peeks at the protocol id and builds the
 * matching subclass, whose constructor reads the base fields first through this class and then its
 * own. encode writes the same layout and sets the long-size and optional-header flags from the
 * current data. The result feeds HeaderEncoder and HeaderDecoder.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ProtocolHeader {
    
    /**
     * A bit set made from the FLAG constants. encode overwrites the LONG_MESSAGE and
     * OPTIONAL_HEADERS bits on each call.
     */
    public byte flags;
    public byte protocolId;
    public int messageSize;
    
    public List<OptionalHeader> optionalHeaders = new ArrayList<OptionalHeader>(1);

    public ProtocolHeader() {}
    
    /**
     * Expects the reader to be at the flags byte. The size is 4 bytes when LONG_MESSAGE is set and
     * an unsigned 2 bytes otherwise. Optional headers follow only when that flag is set.
     */
    protected ProtocolHeader(ChannelBuffer buf) throws ErrorReplyException {
        flags = buf.readByte();
        protocolId = buf.readByte();
        if ((flags & FLAG_LONG_MESSAGE) == FLAG_LONG_MESSAGE) {
            messageSize = buf.readInt();
        } else {
            messageSize = buf.readUnsignedShort();
        }
        if ((flags & FLAG_OPTIONAL_HEADERS) == FLAG_OPTIONAL_HEADERS) {
            short optHeaderCount = buf.readUnsignedByte();
            for (int i = 0; i < optHeaderCount; i++) {
                optionalHeaders.add(readOptionalHeader(buf));
            }
            return;
        }
    }
    
    public static final byte FLAG_MORE_MESSAGES = 1 << 0;
    public static final byte FLAG_LONG_MESSAGE = 1 << 1;
    public static final byte FLAG_OPTIONAL_HEADERS = 1 << 2;
    public static final byte FLAG_READ_ONLY = 1 << 3;
    
    public ChannelBuffer encode() throws ErrorReplyException {
        // A fixed 255-byte buffer, so subclass fields and optional headers must all fit in 255
        // bytes.
        ChannelBuffer out = ChannelBuffers.buffer(255);
        if (optionalHeaders.size() > 0) {
            flags |= FLAG_OPTIONAL_HEADERS;    
        } else {
            flags &= ~FLAG_OPTIONAL_HEADERS;
        }
        // Sizes up to 65534 use a 2-byte field. For example, 70000 sets LONG_MESSAGE and is
        // written as a 4-byte int.
        if (messageSize > 0xFFFE) {
            flags |= FLAG_LONG_MESSAGE;
            out.writeByte(flags);
            out.writeByte(protocolId);
            out.writeInt(messageSize);
        } else {
            flags &= ~FLAG_LONG_MESSAGE;
            out.writeByte(flags);
            out.writeByte(protocolId);
            out.writeShort(messageSize);
        }
        
        if (optionalHeaders.size() > 0) {
            out.writeByte(optionalHeaders.size());
            for (OptionalHeader oh: optionalHeaders) {
                ChannelBuffer value = oh.encode();
                int len = value.readableBytes();
                // The length is read back as a signed byte, and UnknownOptionalHeader rejects
                // negative lengths, so 127 is the largest value that round-trips.
                if (len > 127) {
                    throw new ErrorReplyException(5, "Optional header is longer than 127 bytes " + oh);
                } else {
                    out.writeByte(oh.getType());
                    out.writeByte(len);
                    out.writeBytes(value);
                }
            }
        }
        
        return out;
    }
    
    /**
     * Decode message header as frame. 
     * @throws ErrorReplyException 
     */
    public static ProtocolHeader decode(ChannelBuffer in) throws ErrorReplyException {
        // Kept only for the error text. Any read past the end of the slice becomes error code 5.
        int hdrLen = in.readableBytes();
        try {
            // Reads the protocol id without moving the reader, because it sits after the flags
            // byte. The chosen constructor then reads from the flags byte onward.
            byte protoId = in.getByte(in.readerIndex()+1);
            ProtocolHeader hdr;
            switch (protoId) {
            case 0:
                hdr =  new ProtocolErrorHeader(in);
                break;
            case 1:
                hdr =  new AddressingProtocolHeader(in);
                break;
            case 2:
                hdr =  new CommandProtocolHeader(in);
                break;
            case 3:
                hdr =  new SignatureHeader(in);
                break;
            case 4:
                hdr =  new KeepAlivePing(in);
                break;
            case 5:
                hdr =  new FragmentProtocolHeader(in);
                break;
            default:
                throw new ErrorReplyException(3, "Protocol type unknown: " + protoId);
            }
            return hdr;
        } catch (IndexOutOfBoundsException e) {
            throw new ErrorReplyException(5, "Invalid header len: " + hdrLen);
        }
    }
    
    /**
     * Reads a one-byte type and a one-byte length, then lets the chosen class read its value.
     */
    static OptionalHeader readOptionalHeader(ChannelBuffer buf) throws ErrorReplyException {
        OptionalHeader oh;
        byte type = buf.readByte();
        byte readLen = buf.readByte();
        
        switch (type) {
            // unknown found, just read the bytes
            default:
                // Types not listed here are kept raw. UnknownOptionalHeader rejects negative
                // types, and that exception passes out of decode.
                oh = new UnknownOptionalHeader(type);
                break;
            case 1:
                oh = new DebugIdHeader();
                break;
            // (byte) 255 equals -1, the type that AddressHeader reports.
            case (byte) 255:
                oh = new AddressHeader();
                break;
        }
        
        oh.readValue(readLen, buf);
        return oh;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ProtocolHeader [flags=[");
        // Empty until the first flag name is written, so names are separated by commas with none
        // leading.
        String flagSep = "";
        if ((flags & FLAG_MORE_MESSAGES) > 0) {
            builder.append("MORE_MESSAGES");
            flagSep = ",";
        }
        if ((flags & FLAG_LONG_MESSAGE) > 0) {
            builder.append(flagSep);
            builder.append("LONG_MESSAGE");
            flagSep = ",";
        }
        if ((flags & FLAG_OPTIONAL_HEADERS) > 0) {
            builder.append(flagSep);
            builder.append("OPTIONAL_HEADERS");
            flagSep = ",";
        }
        if ((flags & FLAG_READ_ONLY) > 0) {
            builder.append(flagSep);
            builder.append("READ_ONLY");
        }

        builder.append("], protocol=");
        builder.append(protocolId);
        builder.append(", messageSize=");
        builder.append(messageSize);
        builder.append(", optionalHeaders=");
        builder.append(Arrays.toString(optionalHeaders.toArray()));
        builder.append("]");
        return builder.toString();
    }

    
}
