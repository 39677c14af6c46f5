/*
 * Extends the addressing header with the fields needed to split one message across several frames.
 * After the base fields it carries a fragment id, a sequence number and the full message size. The
 * reading constructor and encode handle these in the same order, after the superclass fields.
 */
package app.sync;

import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;

/** protocol header plus the total message length */
public class FragmentProtocolHeader extends AddressingProtocolHeader {
    /** Fragment id */
    public int fragmentId;
    /** And this is the sequence id of message parts. */
    public short sequenceId;
    /** And this is the expected total message size */
    public int totalMessageSize;

    /**
     * Reads the superclass fields first, then 4 bytes of fragment id, 2 of sequence id and 4 of
     * total size.
     */
    public FragmentProtocolHeader(ChannelBuffer buf) throws ErrorReplyException {
        super(buf);
        fragmentId = buf.readInt();
        sequenceId = buf.readShort();
        totalMessageSize = buf.readInt();
    }
    
    public FragmentProtocolHeader(){
        // 5 is the protocol id that ProtocolHeader.decode maps to this class.
        this.protocolId = (byte) 5;
    }

    @Override    
    public ChannelBuffer encode() throws ErrorReplyException {
        // The fragment fields are appended after the encoded base header. They add 10 bytes, which
        // still count toward the 255-byte header limit.
        ChannelBuffer buf = super.encode();
        buf.writeInt(fragmentId);
        buf.writeShort(sequenceId);
        buf.writeInt(totalMessageSize);
        return buf;
    }     

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FragmentProtocolHeader [fragmentId=");
        builder.append(fragmentId);
        builder.append(", sequenceId=");
        builder.append(sequenceId);
        builder.append(", totalMessageSize=");
        builder.append(totalMessageSize);
        builder.append(", destinationAddress=");
        builder.append(destination);
        builder.append(", replyAddressChain=");
        if (replyChain != null) builder.append(Arrays.toString(replyChain.toArray()));
        builder.append(", ");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }

}
