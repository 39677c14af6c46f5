/*
 * Holds one int address as an optional header. encode writes it as four bytes, and readValue reads
 * four bytes back whatever length is passed in.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Optional header carrying an address.
 */
public class AddressHeader implements OptionalHeader {
    public int address;

    protected AddressHeader() {}
    
    public AddressHeader(int address) {
        this.address = address;
    }

    @Override
    public byte getType() {
        // As a byte, -1 is the same value as the (byte) 255 case that
        // ProtocolHeader.readOptionalHeader maps to this class.
        return -1;
    }

    @Override
    public ChannelBuffer encode() {
        ChannelBuffer buf = ChannelBuffers.buffer(4);
        buf.writeInt(address);
        return buf;
    }

    @Override
    public void readValue(byte len, ChannelBuffer buf) {
        address = buf.readInt();
    }
}
