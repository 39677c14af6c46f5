/*
 * The contract for one optional header entry: a type code, the encoded value bytes, and reading a
 * value of a given length.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

public interface OptionalHeader {
    public abstract byte getType();
    public abstract ChannelBuffer encode();
    public abstract void readValue(byte readLen, ChannelBuffer buf);
}
