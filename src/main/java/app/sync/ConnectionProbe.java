package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

/**
 * Wraps a connecting channel. It sends a fixed handshake and expects a fixed reply, byte for byte.
 */
public class ConnectionProbe
{
    public static final byte[] handshakeProbe = {
        (byte)0xFE,
        (byte)0x18,
        (byte)0x00,
        (byte)0x00,
        (byte)0xFF,
        (byte)0x00,
        (byte)0x00,
        (byte)0xFF,
        (byte)0x00,
        (byte)0x00,
        (byte)0x00,
        (byte)0x01,
        (byte)0x01,
        (byte)0x00,
        (byte)0x01,
        (byte)0x00,
        (byte)0x54,
        (byte)0xFF
    };

    /**
     * receiveBuffer is sized from this array, so the probe completes after exactly this many
     * bytes.
     */
    public static final byte[] expectedReply = {
        (byte)0xFE,
        (byte)0x08,
        (byte)0x00,
        (byte)0x00,
        (byte)0xFF,
        (byte)0x00,
        (byte)0x00,
        (byte)0xFE,
        (byte)0x00,
        (byte)0x00,
        (byte)0x00,
        (byte)0x01,
        (byte)0x00,
        (byte)0xFF,
        (byte)0x00,
        (byte)0xFF,
        (byte)0x45,
        (byte)0xFE
    };


    private final SocketChannel channel;

    private final long startTime;
    private long doneTime = 0;
    private int writeCount = 0;
    private int readAttempts = 0;
    private int readCount = 0;

    /**
     * wrap uses handshakeProbe's array without copying it. The buffer only reads from it.
     */
    private final ByteBuffer sendBuffer = ByteBuffer.wrap(handshakeProbe);
    private final ByteBuffer receiveBuffer = ByteBuffer.allocate(expectedReply.length);

    private IOException failure = null;

    public ConnectionProbe(SocketChannel channel)
    {
        this.channel = channel;
        assert this.channel != null;
        startTime = Clock.nanoTime();
    }

    public SocketChannel getChannel() {
        return channel;
    }

    /**
     * Returns true once the expected reply was received, false while it is incomplete.
     * A failure is remembered and rethrown on every later call.
     */
    public boolean tryProbe() throws IOException {
        if (failure != null)
            throw failure;
        if (doneTime != 0)
            return true;
        try {
            if (sendBuffer.hasRemaining()) {
                writeCount++;
                // A partial write leaves the rest for the next call. A read is still attempted in
                // the same call.
                channel.write(sendBuffer);
            }

            if (receiveBuffer.hasRemaining()) {
                readAttempts++;
                // readCount counts only calls that returned a nonzero value.
                if (channel.read(receiveBuffer) != 0)
                    readCount ++;
                if (receiveBuffer.hasRemaining())
                    return false;

                // A mismatch becomes the remembered failure through the catch below.
                if (!ArrayUtil.equals(receiveBuffer.array(), expectedReply))
                    throw new IOException("Got invalid probe: "+Arrays.toString(receiveBuffer.array()));
            } else {
                return false;
            }
            // A nonzero doneTime marks success for later calls.
            doneTime = Clock.nanoTime();
            return true;
        }
        catch (IOException e)
        {
            failure = e;
            throw e;
        }
    }

    public boolean isDone() {
        // Done means finished either way, succeeded or failed.
        if (failure == null && doneTime == 0)
            return false;
        return true;
    }

    @Override
    public String toString() {
        if (failure != null) {
            return "probe failed: "+failure;
        } else if (doneTime != 0) {
            return "probe ok; took "+SocketConnection.formatDuration(doneTime - startTime)
                  +(writeCount == 1 ? "" : ", "+writeCount+" writes")
                  +(readCount == 1 ? "" : ", "+readCount+" reads");
        } else {
            return "probe ongoing, "+writeCount+" writes, "+readCount+" reads, "+readAttempts+" attempted reads, so far";
        }
    }
}
