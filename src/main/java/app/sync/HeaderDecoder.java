package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class HeaderDecoder {
    private static final Logger log = LoggerFactory.getLogger(HeaderDecoder.class);

    private HeaderDecoder() {}

    /** 
     * Decode the custom headers from the ChannelBuffer.
     * 
     * Delete the bytes if the headers are complete (return them in this case).
     * 
     * Set addresses etc. into the {@link MessageEnvelope}
     * 
     * Returns null when more bytes are needed.
     */
    public static ProtocolHeader decodeHeader(ChannelBuffer s, MessageEnvelope m) throws ErrorReplyException {
        int startPos = s.readerIndex();
        short headerLen = s.getUnsignedByte(startPos);
        
        if (s.readableBytes() < (headerLen + 1)) {
            return null;
        }
        ProtocolHeader h = ProtocolHeader.decode(s.slice(startPos+1, headerLen));
        
        // check if we have the full message
        if (s.readableBytes() < (headerLen + 1 + h.messageSize)) {
            return null;
        }
        
        // only if complete, the bytes get cut from the buffer.
        s.skipBytes(headerLen+1);
        
        m.moreMessages = (h.flags & ProtocolHeader.FLAG_MORE_MESSAGES) > 0;
        m.readOnly = (h.flags & ProtocolHeader.FLAG_READ_ONLY) > 0;

        for (OptionalHeader oh: h.optionalHeaders) {
            if (oh instanceof DebugIdHeader) {
                m.debugId = ((DebugIdHeader)oh).debugId;
                // add the debug id for the rest of the frame
                MDC.put("debugId", String.valueOf(m.debugId));
            }
            if (oh instanceof AddressHeader) {
                m.address = ((AddressHeader)oh).address;
            }
        }
        
        if (log.isDebugEnabled()) log.debug("decoded header: " + h);
        
        return h;
    }

}
