package app.sync;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads what arrives on a connection and hands it to the protocol on top, which also tells whether
 * answers are still awaited.
 */
public abstract class ConnectionReader {

    private static final List<ByteListener> listeners = new CopyOnWriteArrayList<ByteListener>();

    /** Holds a whole message: a content's chunk read back is up to the upper blob size (80 KB). */
    private final ByteBuffer buffer = ByteBuffer.allocate(128 * 1024);

    private long lastReadTime = Clock.milliTime();

    private long totalRead;

    /**
     * Adds a listener told of every byte count read by any connection.
     */
    public static void addListener(ByteListener listener) {
        listeners.add(listener);
    }

    /**
     * Reads what the channel has now and passes it on.
     *
     * @return the number of bytes read, 0 if none were waiting
     * @throws EOFException when the peer has closed the connection
     */
    public int readFrom(ReadableByteChannel channel) throws IOException {
        int n = channel.read(buffer);
        if (n < 0) {
            throw new EOFException("connection closed by peer");
        }
        if (n > 0) {
            lastReadTime = Clock.milliTime();
            totalRead += n;
            for (ByteListener l : listeners) {
                l.bytesReceived(n);
            }
            buffer.flip();
            consume(buffer);
            buffer.compact();
        }
        return n;
    }

    /**
     * @return the time since bytes last arrived, in ms
     */
    public long getIdleTime(long now) {
        return now - lastReadTime;
    }

    /**
     * Takes the bytes received so far; what is left unread stays for the next call.
     */
    protected abstract void consume(ByteBuffer received) throws IOException;

    /**
     * @return true while answers to sent requests are awaited
     */
    public abstract boolean hasPendingKeys();

    @Override
    public String toString() {
        return "read " + totalRead + " bytes, " + buffer.position() + " buffered";
    }
}
