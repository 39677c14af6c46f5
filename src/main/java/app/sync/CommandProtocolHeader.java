package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Header of the command protocol (protocol id 2): the common header, then the message type (1
 * request, 2 response, 3 error reply, 4 streaming parameter, 6 cancel, 7 cancel response) and the
 * transaction id that pairs a reply with its request.
 */
public class CommandProtocolHeader extends ProtocolHeader {
    public byte messageType;
    public int transactionId;

    public CommandProtocolHeader() {
        this.protocolId = (byte) 2;
    }

    public CommandProtocolHeader(ChannelBuffer buf) throws ErrorReplyException {
        super(buf);
        messageType = buf.readByte();
        transactionId = buf.readInt();
    }

    @Override
    public ChannelBuffer encode() throws ErrorReplyException {
        ChannelBuffer buf = super.encode();
        buf.writeByte(messageType);
        buf.writeInt(transactionId);
        return buf;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CommandProtocolHeader [messageType=");
        builder.append(messageType);
        builder.append(", transactionId=");
        builder.append(transactionId);
        builder.append(", ");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
}
