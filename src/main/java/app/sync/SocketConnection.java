package app.sync;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns one non-blocking channel, picked from several candidate addresses by a handshake probe.
 * pump() moves queued writes out and reads in.
 */
public class SocketConnection
{
    /**
     * Diagnostics are on only when the system property burstDiagnostics is set, whatever its
     * value.
     */
    private static SemaphoreGate diagnostics = new SemaphoreGate(System.getProperty("burstDiagnostics") != null);

    private static final Logger log = LoggerFactory.getLogger(SocketConnection.class);

    private final ConnectionReader reader;
    private final ConnectionWriter writer;

    private boolean encryptStarted;

    private final SocketChannel channel;
    private ChannelKey channelKey = null;

    /**
     * -1 keeps the operating system default. The sizes are static, so a change applies to every
     * connection opened afterwards.
     */
    private static int receiveBufferSize = -1;
    private static int sendBufferSize = -1;
    /**
     * Counts setter calls since sizes were last applied, so the first connection after a change
     * logs its result at info level.
     */
    private static int bufferChangeCount = 0;

    private static ByteListener listener;

    private long lastReceiveTime;

    public SocketConnection(ConnectionReader reader, ConnectionWriter writer, AddressSource addrs)
    {
        this(reader, writer, null, addrs);
    }

    protected SocketConnection(ConnectionReader reader, ConnectionWriter writer, ProxySettings proxySettings, AddressSource addrs)
    {
        this.reader = reader;
        this.writer = writer;
        this.encryptStarted = false;
        // Connecting and probing happen here. Through @SneakyThrows the constructor can throw
        // IOException even though none is declared.
        this.channel = findChannel(proxySettings, addrs.getAddresses());
        this.lastReceiveTime = Clock.milliTime();

        // tell the writer that the connection is open
        this.writer.connectionOpened();
        log.debug("Opened connection to "+channel.socket().getRemoteSocketAddress());
    }

    public SelectionKey register(Selector selector) throws ClosedChannelException
    {
        // The initial interest is write only.
        return channel.register(selector, SelectionKey.OP_WRITE);
    }

    public boolean markEncrypted()
    {
        if (encryptStarted)
            return false;
        encryptStarted = true;
        return true;
    }

    public void setChannelKey(ChannelKey channelKey) {
        this.channelKey = channelKey;
    }

    public static void setListener(ByteListener listener) {
        SocketConnection.listener = listener;
    }

    protected SocketChannel findChannel(ProxySettings proxySettings, HostAddress[] ads)
    {
        // releaseAll runs in the finally block only when diagnostics were acquired.
        boolean _diagnose = diagnostics.acquireLast();
        try {
            if (_diagnose)
            {
                System.out.println("findChannel: address list: " + java.util.Arrays.toString(ads));
            }
            return probeAndPick(proxySettings, ads, _diagnose);
        }
        finally {
            if (_diagnose)
            {
                System.out.println("diagnose done");
                diagnostics.releaseAll();
            }
        }
    }

    @SneakyThrows
    private SocketChannel probeAndPick(ProxySettings proxySettings, HostAddress[] ads, boolean _diagnose)
    {
        HashSet<HostAddress> probedAddresses = new HashSet<HostAddress>();
        for(HostAddress add : ads)
            add.prepare();

        // chs is indexed like ads. Skipped entries stay null, and awaitProbe counts them as
        // absent.
        ConnectionProbe[] chs = new ConnectionProbe[ads.length];

        try
        {
            int firstOpen = -1;                 // index of the first successful probe (only used in _diagnose mode)
            long bestProbe = -1;                // longest lookup time so far (only used in _diagnose mode)
            int opens = 0;                      // number of trials made
            int openSuccess = 0;                // number of trials that succeeded
            int probeAttempts = 0;              // number of waits for a probe
            int index = 0;

            for (HostAddress ad : ads)
            {
                try
                {
                    long lookupNanos = Clock.nanoTime();
                    byte[] bytes = ad.resolve();
                    lookupNanos = Clock.nanoTime() - lookupNanos;

                    if (_diagnose && lookupNanos > bestProbe)
                    {
                        bestProbe = lookupNanos;
                        System.out.println("lookup of " + ad + " took " + formatDuration(lookupNanos));
                    }
                    // Later steps use the resolved numeric address, so two names that resolve to
                    // one address are probed only once.
                    ad = new HostAddress(bytes, ad.getPort());
                } catch (UnknownHostException e) {
                    // An unresolvable host is skipped. index still advances so that chs stays
                    // aligned with ads.
                    index++;
                    continue;
                }

                if (!probedAddresses.add(ad)) // add returns false if the element was already present in the collection.
                {
                    if (_diagnose)
                        System.out.println(ad + " was already probed");
                    index++;
                    continue;
                }
                assert chs[index] == null;

                try
                {
                    opens++;
                    chs[index] = new ConnectionProbe(openChannel(proxySettings, ad));
                    ++probeAttempts;

                    // prefer remote addresses that respond fast
                    int success = awaitProbe(chs, 300, _diagnose);
                    ++openSuccess;
                    // In normal mode the first winner is used. Diagnostic mode continues so it can
                    // time every address.
                    if (!_diagnose) // return the first socket we successfully connected
                    {
                        closeOthers(chs, success);
                        return chs[success].getChannel();
                    }
                    else if (firstOpen == -1)
                    {
                        firstOpen = success;
                    }
                }
                catch (IOException e) {
                    if (e instanceof InterruptedIOException)
                        throw e;
                    // continue with the next address
                }
                index++;
            }

            int success = firstOpen;
            if (_diagnose)
            {
                try
                {
                    // Finished probes are skipped by awaitProbe, so each wait finds a different
                    // one. The number of waits is capped at twice the number of probes opened, and
                    // each wait lasts up to 120 s.
                    while (openSuccess < opens && probeAttempts < opens*2)
                    {
                        probeAttempts++;
                        int prevSuccess = awaitProbe(chs, 120000L, _diagnose);
                        if (success == -1) success = prevSuccess;
                        openSuccess++;
                    }
                }
                catch (IOException e) {
                    System.out.println(e);
                    // Errors are rethrown only if no probe has succeeded yet.
                    if (success == -1)
                        throw e;
                }
                finally {
                    System.out.println(opens + " probed, "+openSuccess+" found");
                }
                if (success == -1)
                    throw new IOException("No connection could be established to any of " + ads.length + " addresses");
            }
            else
            {
                // In normal mode nothing has won yet. All probes still open get 10 s more in
                // total.
                success = awaitProbe(chs, 10000, _diagnose);
            }

            closeOthers(chs, success);
            return chs[success].getChannel();
        }
        catch(final IOException e)
        {
            // -1 closes every probe channel.
            closeOthers(chs, -1);
            throw e;
        }
    }

    /** Returns the index of the first probe that succeeds within the timeout.
     */
    private int awaitProbe(ConnectionProbe[] chs, long timeoutMS, boolean _diagnose) throws IOException
    {
        try
        {
            // For example, 300 ms gives 300,000,000 ns.
            long expireTimeNS = timeoutMS*1000000; // ms to ns
            IOException firstException = null;
            long startTime = Clock.nanoTime();
            while(true)
            {
                int connectionFailures = 0;
                int nullCount = 0;
                int i=0;
                while(i < chs.length)
                {
                    ConnectionProbe  chp = chs[i];
                    try
                    {
                        java.nio.channels.SocketChannel ch;
                        if (chp != null && (ch = chp.getChannel()) != null)
                        {
                            // Probes that have already succeeded or failed are skipped.
                            // finishConnect returns false while the connection is still pending,
                            // and tryProbe returns false while the reply is incomplete.
                            if (!chp.isDone())
                            if (ch.finishConnect())
                            if (chp.tryProbe())
                            {
                                if (_diagnose)
                                {
                                    System.out.println("["+i+"] probe for "+chp.getChannel()+" was "+chp);
                                }
                                if (log.isDebugEnabled())
                                {
                                    log.debug("Connection established to "+describeProbes(chs)+" ("+i+")");
                                }
                                return i; // SUCCESS
                            }
                        }
                        else
                        {
                            nullCount++;
                        }
                    }
                    catch (IOException e)
                    {
                        connectionFailures++;
                        if (_diagnose)
                        {
                            System.out.println("["+i+"] probe for "+chp.getChannel()+": "+e);
                        }
                        firstException = e;
                    }
                    i++;
                }
                // all probes failed
                if (connectionFailures + nullCount == chs.length && firstException != null)
                {
                    throw (IOException)new IOException("All "+connectionFailures+" attempts failed").initCause(firstException);
                }

                // The 10 ms poll comes before the deadline check, so at least one full pass always
                // runs.
                Thread.sleep(10);

                if (Clock.nanoTime() - startTime >= expireTimeNS)
                {
                    if (firstException != null)
                    {
                        // An earlier probe error is reported in preference to a plain timeout.
                        throw firstException;
                    }
                    throw new IOException("Timeout " + timeoutMS + " ms while trying to connect to "+describeProbes(chs));
                }
            }

        }
        catch (InterruptedException e)
        {
            throw new InterruptedIOException();
        }
    }

    private static String describeProbes(ConnectionProbe[] chps)
    {
        StringBuilder sb = new StringBuilder();
        if (chps != null)
        {
            boolean first = true;
            for(ConnectionProbe chp : chps)
            {
                if (chp != null)
                {
                    SocketChannel ch = chp.getChannel();
                    if (ch != null)
                    {
                        if (!first)
                            sb.append(", ");
                        String name;
                        try
                        {
                            // toString on a broken socket can throw an Error wrapping a
                            // SocketException.
                            name = ch.toString();
                        } catch(Error e) {
                            checkSocketError(e);
                            name = "(unknown)";
                        }

                        sb.append(name);
                        first = false;
                    }
                }
            }
        }
        return sb.toString();
    }

    /** Swallows a plain Error caused by a SocketException, rethrows any other. */
    private static void checkSocketError(Error e)
    {
        // The match is exact: plain Error only, not a subclass, with a cause of exactly
        // SocketException.
        if (e.getClass() == Error.class)
        {
            Throwable cause = e.getCause();
            if (cause != null && cause.getClass() == SocketException.class)
            {
                return ;
            }
        }
        throw e;
    }

    /**
     * Divides by 1000 through the units n, u and m, and ends at plain seconds. For example,
     * 1,500,000 ns gives "1.5ms" and 2,500,000,000 ns gives "2.5s".
     */
    static String formatDuration(long nanoSec) {
        String unit = "num";
        double value = nanoSec;
        int i = 0;
        for (; value > 1000 && i < unit.length(); i++)
        {
            value = value / 1000;
        }
        NumberFormat nf = NumberFormat.getInstance(java.util.Locale.US);
        nf.setMaximumFractionDigits(2);
        return nf.format(value) + (i < unit.length() ? "" + unit.charAt(i) : "") + "s";
    }

    private static String formatMillis(long millis) {
        return formatDuration(millis * 1000000);
    }

    private void closeOthers(ConnectionProbe[] chs, int selected)
    {
        int i=0;
        while(i < chs.length)
        {
            if (i != selected)
            {
                ConnectionProbe chp = chs[i];
                if (chp != null)
                {
                    try
                    {
                        SocketChannel ch = chp.getChannel();
                        if (ch != null)
                            ch.close();
                    }
                    catch (IOException e)
                    {
                        // close quietly
                    }
                }
            }
            i++;
        }
    }

    protected SocketChannel openChannel(ProxySettings proxySettings, HostAddress address) throws IOException
    {
            SocketAddress sockAddr = new InetSocketAddress(address.getInetAddress(), address.getPort());
            log.debug("trying to connect to "+sockAddr);

            SocketChannel ch = SocketChannel.open();
            try
            {
                // Buffer sizes are set before connect. A receive buffer above 64 KB only affects the
                // TCP window when set before connecting.
                applyBufferSizes(ch);

                // connect returns at once. awaitProbe then completes it through finishConnect.
                ch.configureBlocking(false); // needed for selector
                ch.connect(sockAddr);
            }
            catch (IOException | RuntimeException e)
            {
                try
                {
                    ch.close();
                }
                catch (IOException e2)
                {
                    // close quietly
                }
                throw e;
            }
            return ch;
    }

    protected boolean applyBufferSizes(SocketChannel ch) throws SocketException
    {
        String msg;
        final int initialReceive = ch.socket().getReceiveBufferSize();
        final int initialSend = ch.socket().getSendBufferSize();
        msg = "initial receive/send buffer sizes: " + initialReceive + "/" + initialSend;
        log.debug(msg);

        // The static values are read once, so a concurrent setter cannot change them between the
        // set and the comparison.
        final int demandedReceiveSize = receiveBufferSize;
        final int demandedSendSize = sendBufferSize;

        if (demandedReceiveSize != -1)
            ch.socket().setReceiveBufferSize(demandedReceiveSize);
        if (demandedSendSize != -1)
            ch.socket().setSendBufferSize(demandedSendSize);

        if (demandedReceiveSize != -1 || demandedSendSize != -1)
        {
            final int changedReceive = ch.socket().getReceiveBufferSize();
            final int changedSend = ch.socket().getSendBufferSize();
            msg = "changed receive/send buffer sizes: " + changedReceive + "/" + changedSend;
            if (demandedReceiveSize != -1 && changedReceive != demandedReceiveSize) {
                msg += ", demanded " + demandedReceiveSize + " receive buffer size";
            }
            if (demandedSendSize != -1 && changedSend != demandedSendSize) {
                msg += ", demanded " + demandedSendSize + " send buffer size";
            }
            if (bufferChangeCount != 0) {
                log.info(msg); // first use after a size was set
                bufferChangeCount = 0;
            } else {
                log.debug(msg);
            }
            return true;
        }
        return false;
    }

    public static int getReceiveBufferSize() {
        return receiveBufferSize;
    }

     /**
      * The new value only takes effect for connections opened later, and it is returned unchanged.
      */
     public static int setReceiveBufferSize(int receiveBufferSize) {
        bufferChangeCount++;
        SocketConnection.receiveBufferSize = receiveBufferSize;
        return receiveBufferSize;
    }

    public static int getSendBufferSize() {
        return sendBufferSize;
    }

    public static int setSendBufferSize(int sendBufferSize) {
        bufferChangeCount++;
        SocketConnection.sendBufferSize = sendBufferSize;
        return sendBufferSize;
    }

    public SocketAddress getRemoteAddress()
    {
        return channel.socket().getRemoteSocketAddress();
    }

    public void pump() throws IOException
    {
        flushWrites();
        checkDeadConnection();
    }

    private void checkDeadConnection() throws IOException
    {
        while(reader.readFrom(channel) > 0);
        boolean hasKeys = reader.hasPendingKeys();
        // setChannelKey must have been called before pump().
        channelKey.setWaitingForRead(hasKeys);
        long now = Clock.milliTime();

        if (hasKeys) // while answers are awaited, a long silence means the connection is dead
        {
            long timeSinceReceive = now - lastReceiveTime;
            long idleTime = reader.getIdleTime(now);
            final long MAX_IDLE_TIME = 40000;
            // Both limits are 40,000 ms. lastReceiveTime advances only while no answers are
            // pending, so it measures how long answers have been awaited.
            if (timeSinceReceive > MAX_IDLE_TIME && idleTime > MAX_IDLE_TIME)
            {
                String msg = "Connection "+this+" seems to be dead, haven't received any data for the last "+formatMillis(idleTime)+".";
                log.warn(msg);

                throw new IOException(msg);
            }
        }
        else
        {
            lastReceiveTime = now;
        }
    }

    private void flushWrites() throws IOException
    {
        // flush data from queue to channel
        while(writer.hasQueuedData())
        {
            // stop when nothing more could be written
            int w = writer.writeTo(channel);
            // Zero means the socket accepted nothing. The remaining data stays queued and write
            // interest stays set.
            if (w == 0)
                break;
			if (listener != null) {
				listener.onBytesWritten(w);
			}
        }
        // Write interest is kept only while data is still queued.
        channelKey.setWaitingForWrite(writer.hasQueuedData());
    }



    public boolean isConnected()
    {
        return channel.isConnected();
    }

    public void close()
    {
        try
        {
            channel.close();
        }
        catch(final IOException e)
        {
            log.warn("Error on closing channel="+this, e);
        }
    }

    @Override
    public String toString() {
        SocketAddress localSocketAddress = null;
        // toString must also work on closed or broken sockets, where an address then shows as
        // null.
        try
        {
            localSocketAddress = channel.socket().getLocalSocketAddress();
        }
        catch(RuntimeException e)
        {
            // ignore
        }
        catch(Error e)
        {
            checkSocketError(e);
        }
        SocketAddress remoteSocketAddress = null;
        try {
            remoteSocketAddress = channel.socket().getRemoteSocketAddress();
        } catch(RuntimeException e)
        {
            // ignore
        }
        catch(Error e)
        {
            checkSocketError(e);
        }

        return "bound from " + localSocketAddress + " to " + remoteSocketAddress + ", " + "writeMore: " + writer.writeMore() + ", " +
               "reader:" + reader.toString() +
               ", encrypt: "+encryptStarted +
               ", channelkey " + channelKey;
    }
}
