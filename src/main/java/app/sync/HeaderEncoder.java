/*
 * Builds the outgoing frame: a one-byte header length, the encoded header, then the payload. The
 * envelope's flags and debug id are copied into the header before it is encoded.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeaderEncoder {
    private static final Logger log = LoggerFactory.getLogger(HeaderEncoder.class);
    
    private HeaderEncoder() {}
    
    public static ChannelBuffer encodeHeader(ProtocolHeader header, ChannelBuffer payload, MessageEnvelope m) throws ErrorReplyException {

        // finish the header
        header.messageSize = payload.readableBytes();

        if (m.moreMessages) {
            header.flags |= ProtocolHeader.FLAG_MORE_MESSAGES;
        }
        // A debug id of 0 means none. Any other value adds a DebugIdHeader to the passed header
        // object, which is changed in place.
        if (m.debugId != 0) {
            header.optionalHeaders.add(new DebugIdHeader(m.debugId));
        }
        if (m.readOnly) {
            header.flags |= ProtocolHeader.FLAG_READ_ONLY;
        }
        
        // encode the header, with possible optional headers
        ChannelBuffer hdr = header.encode();
        // The length prefix is one byte, read back unsigned, so the encoded header can be at most
        // 255 bytes.
        if (hdr.readableBytes() > 255) {
            throw new ErrorReplyException(5, "header too long (max 255): " + hdr.readableBytes());
        }
        ChannelBuffer lenHeader = ChannelBuffers.buffer(1);
        lenHeader.writeByte(hdr.readableBytes());
        
        if (log.isDebugEnabled()) log.debug("encoded header: " + ChannelBuffers.hexDump(hdr));
        // The three buffers are joined into one composite buffer in this order: length, header,
        // payload.
        return ChannelBuffers.wrappedBuffer(lenHeader, hdr, payload);
    }
}
