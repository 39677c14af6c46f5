package app.sync;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decode the message into an error reply message and create an
 * {@link ErrorReplyException}
 *
 */
public class ErrorReplyDecoder extends OneToOneDecoder {
    private static final Logger log = LoggerFactory.getLogger(ErrorReplyDecoder.class);
    
    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws ErrorReplyException {
        // Only envelopes whose header is a ProtocolErrorHeader are turned into exceptions. Every
        // other message passes on to the next handler unchanged.
        if (msg instanceof MessageEnvelope) {
            MessageEnvelope m = (MessageEnvelope) msg;
            Object header = m.header;
            if (header instanceof ProtocolErrorHeader) {
                ProtocolErrorHeader errHdr = (ProtocolErrorHeader) header;
                if (log.isDebugEnabled()) log.debug("decoding protocol error: " + errHdr);
                
                // Error type 1 means the envelope body is an ErrorReply layout. The header's code
                // becomes the exception code.
                if (errHdr.type == 1) {
                    ErrorReply errMsg = ErrorReply.decode(m.buffer);
                    throw new ErrorReplyException(errHdr.code, errMsg);
                } else {
                    // Any other error type has no known body format. It is reported with code 50
                    // and the header text, and the body is not read.
                    throw new ErrorReplyException(50, "Don't know how to deserialize error message: " + errHdr);
                }
            }
        }
        // nothing todo, pass along the pipeline
        return msg;
    }

}
