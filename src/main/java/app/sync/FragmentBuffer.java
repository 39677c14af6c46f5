/*
 * Collects the payloads of one fragmented message in arrival order until their byte count reaches
 * the declared total, then joins them into one buffer.
 */
package app.sync;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

class FragmentBuffer {
    final FragmentReassembler owner;

    private int receivedBytes;
    private int expectedSize;
    
    private final ArrayList<ChannelBuffer> buffers;

    FragmentBuffer(FragmentReassembler owner) {
        this.owner = owner;
        buffers = new ArrayList<ChannelBuffer>(11);
    }

    public void addFragment(FragmentProtocolHeader fragment, MessageEnvelope m) {
        // Each fragment's sequenceId must equal the number already stored, so fragments must
        // arrive in order starting at 0.
        assert(buffers.size() == fragment.sequenceId);
        buffers.add(m.buffer);
        receivedBytes += m.buffer.readableBytes();
        // Taken from the newest fragment, so all fragments are expected to declare the same total.
        expectedSize = fragment.totalMessageSize;
    }
    
    public boolean isComplete() {
        assert(receivedBytes <= expectedSize) : "too many bytes received " + receivedBytes + ", " + expectedSize;
        // For example, with a total of 3000 bytes, fragments of 1200, 1200 and 600 bytes complete
        // on the third.
        return receivedBytes >= expectedSize;
    }
    
    public ChannelBuffer assemble() {
        return ChannelBuffers.wrappedBuffer(buffers.toArray(new ChannelBuffer[buffers.size()]));
    }
}
