/*
 * Routes each received datagram by bits 4 to 6 of its first byte. For user messages a descriptor
 * is decoded and the rest of the packet is handed to the handler; request and lookup messages are
 * re-parsed and put on the context's queue; types 0x10 to 0x40 are dropped. A counter warns when
 * more than 29900 user messages arrive within one window of about three seconds.
 */
package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketDispatcher {
    private static final Logger log = LoggerFactory.getLogger(PacketDispatcher.class);

    private final MessageHandler2 handler;
    private final Context context;

    private final MessageDecoder parser;
    
    // debug code to detect send floods
    private int receiveCount = 0;
    private long timestamp = System.currentTimeMillis();

    public PacketDispatcher(MessageHandler2 handler, Context context) {
        this.context = context;
        this.handler = handler;
        parser = new MessageDecoder();
    }

    /**
     * Dispatches a received message from a source
     * @param source the address the packets was received from
     * @param buffer the buffer containing the datagram payload, positioned at its first byte
     * @return the first three bytes of a delivered user message, or null
     */
    
    public byte[] dispatch(InetSocketAddress source, ByteBuffer buffer) {
        final byte header = buffer.get();
        // The high bit 0x80 and the low nibble are masked out here; for example, header 0x85 gives
        // type 0x00 and the full 0x85 goes to the decoder, while 0x64 gives 0x60.
        int type = header & 0x70;
        switch (type) {
        case 0x00:
            // User messages
            if (parser == null) {
                log.warn("Could not dispatch user message from {} because not initialized, trying to guess its type for debug reasons:", source);

                if (!buffer.hasRemaining())
                    return null;
                String desc = "Packet contains " + buffer.remaining() + " bytes: " + buffer.get();
                while (buffer.hasRemaining())
                    desc += ", " + buffer.get();
                log.warn(desc);

                return null;
            }

            // The decoder may read descriptor bytes from the buffer, so the message header is
            // peeked only afterwards, at the new position.
            Descriptor2 descriptor = parser.decode(header, source, buffer);
            byte[] messaageHeader = peekHeader(buffer);

            // debug code to detect send floods
            receiveCount++;
            // The window restarts only when a packet arrives more than 3000 ms after its start,
            // and the count is reset with it.
            if (System.currentTimeMillis() - timestamp > 3000) {
            	timestamp = System.currentTimeMillis();
            	receiveCount = 0;
            }
            if (receiveCount > 29900) {
            	log.warn("suspecious receive rate: " + messaageHeader[0] + " " + messaageHeader[1] + " " + messaageHeader[2] + ", sender = " + descriptor);
            	receiveCount = 0;
            }
            deliver(descriptor, buffer);

            return messaageHeader;

        case 0x10:
        case 0x20:
        case 0x30:
        case 0x40:
            break;

        // system messages
        case 0x50:
            handleRequest(source, buffer);
            break;

        case 0x60:
            handleLookup(header, source, buffer);
            break;

        // Type 0x70 is the only value left here, and it is rejected.
        default:
            throw new ProtocolException3("Unknown message type " + type);
        }

        return null;
    }
    
    /**
     * Reads the next three bytes by absolute index, so the position does not move; with fewer than
     * three bytes remaining it returns zeros.
     */
    private byte[] peekHeader(final ByteBuffer buffer) {
    	final byte[] res = new byte[3];
    	if (buffer.remaining() >= 3) {
        	res[0] = buffer.get(buffer.position());
        	res[1] = buffer.get(buffer.position() + 1);
        	res[2] = buffer.get(buffer.position() + 2);
    	}
    	return res;
    }
    
    private void deliver(final Descriptor2 source, ByteBuffer buffer) {
    	// The handler gets a read-only view starting at the current position, so its reads do not
    	// move this buffer's position.
    	this.handler.handleMessage(this.context, source, buffer.slice().asReadOnlyBuffer());
    }
    
    private void handleRequest(InetSocketAddress source, ByteBuffer buffer) {
        try {
            final Queue msgQueue = this.context.getQueue();
            if (msgQueue != null) {
                // Steps back one byte so RequestMessage parses from the header byte that dispatch
                // already consumed.
                buffer.position(buffer.position() - 1);
                RequestMessage msg = new RequestMessage(buffer);
                msg.setSource(source);
                msgQueue.enqueue(msg);
            }
        } catch (QueueClosedException cex) {
            // swallow
        }
    }

    private void handleLookup(final byte header, final InetSocketAddress source, ByteBuffer buffer) {
        final Queue msgQueue = this.context.getQueue();
        // Header byte 0x64 is skipped; other lookups step back one byte so ResponseMessage also
        // parses the header.
        if (msgQueue != null && header != 0x64) {
        	buffer.position(buffer.position() - 1);
            ResponseMessage msg = new ResponseMessage(buffer);
            msg.setSender(source);
            msgQueue.enqueue(msg);
        }
    }
}
