/*
 * An upstream Netty handler that stitches fragments back together. Envelopes with a
 * FragmentProtocolHeader are held back in a FragmentBuffer chosen by fragment id. When that buffer
 * is complete, one new envelope holding the joined payload is fired to the next handler. All other
 * events are passed along untouched.
 */
package app.sync;

import java.util.HashMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentReassembler implements ChannelUpstreamHandler {
    private static final Logger log = LoggerFactory.getLogger(FragmentReassembler.class);

    /**
     * Holds the partial messages seen by this handler instance, keyed by fragment id. An entry
     * lives from its first fragment until its message completes.
     */
    private final HashMap<Integer, FragmentBuffer> fragmentBuffers = new HashMap<Integer, FragmentBuffer>();

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) {
        if (e instanceof MessageEvent) {
            Object msg = ((MessageEvent) e).getMessage();
            if (msg instanceof MessageEnvelope) {
                MessageEnvelope m = (MessageEnvelope) msg;
                Object header = m.header;
                if (header instanceof FragmentProtocolHeader) {
                    handleFragment(ctx, m, (FragmentProtocolHeader) header);
                    return;
                }
            }
        }
        // Anything that is not a fragmented envelope goes on unchanged.
        ctx.sendUpstream(e);
    }

    private void handleFragment(ChannelHandlerContext ctx, MessageEnvelope m, FragmentProtocolHeader hdr) {
        if (log.isDebugEnabled()) log.debug("decoding fragmented message: " + hdr);

        // The first fragment of an id creates its buffer, and later fragments with the same id add
        // to it.
        FragmentBuffer buffer = fragmentBuffers.get(hdr.fragmentId);
        if (buffer == null) {
            buffer = new FragmentBuffer(this);
            fragmentBuffers.put(hdr.fragmentId, buffer);
        }
        buffer.addFragment(hdr, m);
        
        if (buffer.isComplete()) {
            // remove from list and forward message
            fragmentBuffers.remove(hdr.fragmentId);
            
            ChannelBuffer fullMessage = buffer.assemble();
            
            log.debug("fragmented message restored: " + fullMessage.readableBytes() + " bytes");
            
            assert(fullMessage.readableBytes() == hdr.totalMessageSize);
            
            MessageEnvelope nM = new MessageEnvelope();
            nM.buffer = fullMessage;
            // The rebuilt envelope carries the header of the fragment that completed it.
            nM.header = hdr;
            Channels.fireMessageReceived(ctx, nM);
        }
    }
}
