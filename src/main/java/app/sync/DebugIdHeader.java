/*
 * Carries a debug id as an optional header. It is written as a four-byte int under type code 1,
 * and toString shows it in log output.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class DebugIdHeader implements OptionalHeader {
    public int debugId;

    protected DebugIdHeader() {}
    public DebugIdHeader(int id) {
        this.debugId = id;
    }

    @Override
    public byte getType() {
        // Must match case 1 in ProtocolHeader.readOptionalHeader so that a decoded header of this
        // type is rebuilt as this class.
        return 1;
    }

    @Override
    public ChannelBuffer encode() {
        ChannelBuffer buf = ChannelBuffers.buffer(4);
        buf.writeInt(debugId);
        return buf;
    }

    @Override
    public void readValue(byte readLen, ChannelBuffer buf) {
        // Always reads four bytes and ignores readLen, so a peer must send exactly four value
        // bytes.
        debugId = buf.readInt();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DebugId [debugId=");
        builder.append(debugId);
        builder.append("]");
        return builder.toString();
    }
}
