package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayDeque;

/**
 * Queues outgoing data of a connection until the socket takes it.
 */
public class ConnectionWriter {

    private final ArrayDeque<ByteBuffer> queue = new ArrayDeque<ByteBuffer>();

    private boolean open;

    /**
     * Called once the connection's socket is connected; data queued before is sent from then on.
     */
    public synchronized void connectionOpened() {
        open = true;
    }

    public synchronized void queue(ByteBuffer data) {
        queue.add(data);
    }

    public synchronized boolean hasQueuedData() {
        return open && !queue.isEmpty();
    }

    /**
     * Writes as much of the queued data as the channel takes now.
     *
     * @return the number of bytes written
     */
    public synchronized int writeTo(WritableByteChannel channel) throws IOException {
        int written = 0;
        while (!queue.isEmpty()) {
            ByteBuffer head = queue.peek();
            int n = channel.write(head);
            written += n;
            if (head.hasRemaining()) {
                break;
            }
            queue.poll();
        }
        return written;
    }

    /**
     * @return the number of buffers still waiting to be written
     */
    public synchronized int writeMore() {
        return queue.size();
    }
}
