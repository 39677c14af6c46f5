package app.sync;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A request passed to a piece download for a particular block. It has the following states:
 * cancelled (after the cancel call)
 * enqueued (waiting on the queue)
 * sent
 * successful (after the succeed call)
 * failed (after the fail call)
 *
 */
public class BlockRequest extends AsyncRequest {
    private static final Logger log = LoggerFactory.getLogger(BlockRequest.class);

    // assign flags
    private boolean cancelled = false;
    private boolean flagged = false;
    private boolean needsRequeue = true;

    // assigned at creation
    private ReadMode requestType;
    /**
     * Captured at construction so an append overflow log can show where both requests were
     * created.
     */
    private final Exception creationTrace;
    private final long creationNanos;

    private byte blockNumber;

    // assigned after initialization
    private IOException failure = null;
    private BlockRequest next = null;
    private PieceDownload source = null;
    private volatile int appendCount = 0;

    /**
     * Static, so one warning per 15 minutes is shared by all requests. Starting at Long.MIN_VALUE
     * keeps the first threshold far below any clock value, so the first overflow always logs.
     */
    private static volatile long lastWarnNanos = Long.MIN_VALUE;

    public BlockRequest(PieceDownload source, byte blockNumber, ReadMode requestType) {
        this(requestType);
        initialize(source, blockNumber);
    }

    /**
     * Creates a new block request that will be initialized later.
     */
    public BlockRequest(ReadMode requestType) {
        this.requestType = requestType;
        this.creationTrace = new Exception("BlockRequest instantiation");
        this.creationNanos = Clock.nanoTime();
    }
    
    /**
     * Sets the source and the block number of this request.
     */
    public void initialize(PieceDownload source, byte blockNumber) {
        this.source = source;
        this.blockNumber = blockNumber;
    }

    public byte getBlockNumber() {
        return blockNumber;
    }

    /**
     * Deliver this block request and the following block requests through the same channel.
     */
    public void append(BlockRequest next) {
        assert blockNumber == next.getBlockNumber() : "Can only append blockrequests of the same number. Current: " + blockNumber + ", next: " + next.getBlockNumber();
        // After more than 100 appends through this node, further requests are dropped, not
        // chained, and only logged.
        if (appendCount > 100) {
            long nowNanos = Clock.nanoTime();
            // 15 * 60 * 1000000000 ns is 15 minutes.
            if (nowNanos >= lastWarnNanos + 15 * 60 * 1000000000L) {
                lastWarnNanos = nowNanos;

                String msg = "Too many block requests (limit 100) added to " + this + " (age " + formatNanos(nowNanos - creationNanos) + "): " + next + " (age " + formatNanos(nowNanos - next.creationNanos) + ")";

                IllegalStateException cause = new IllegalStateException("append call");
                try {
                    // Builds the chain cause, then next's trace, then this trace. initCause throws
                    // IllegalStateException if a trace already has a cause, for example from an
                    // earlier warning, so that failure is ignored.
                    cause.initCause(next.creationTrace).getCause().initCause(creationTrace);
                } catch (IllegalStateException ise) {
                    // ignore
                }
                
                log.error("#7344/#8277: " + msg, cause);
            }

            return;
        }

        appendCount++;

        // Only the tail takes the new request; earlier nodes pass it down.
        if (this.next == null) {
            this.next = next;
            forwardTo(next);
        } else {
            this.next.append(next);
        }

        mergeType(next.getRequestType());
    }

    /**
     * Marks this request as cancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns if the associated request is cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns if the associated request is not cancelled, has not failed, and is not done.
     */
    public boolean isPending() {
        if (!cancelled && !isDone() && isNotFailed())
            return true;
        return false;
    }

    public PieceDownload getSource() {
        return source;
    }

    public ReadMode getRequestType() {
        return requestType;
    }
    
    public void fail(IOException failure) {
        // Goes through super so the reject override does not call back into fail. The same outcome
        // is then forwarded down the chain.
        super.reject(failure);
        super.forwardTo(this.next);
    }
    
    public void succeed(DataBlock2 data) {
        complete(data, false);
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Should only be used internally, use #succeed / #fail.
     */
    public void complete(DataBlock2 result, boolean flagged) {
        // Only check blocks may complete without data.
        assert result != null || isCheckBlock();
        
        this.flagged = flagged;
        super.resolve(result);
        super.forwardTo(this.next);
    }
    
    public boolean isCheckBlock() {
        // Numbers 0 to 31 are data blocks; 32 and up are check blocks.
        return blockNumber >= 32;
    }

    public ReadMode getEffectiveType() {
        return isNotFailed() ? ReadMode.HINT : requestType;
    }

    public void setFailure(IOException cause) {
        this.failure = cause;
    }

    public boolean isNotFailed() {
        return failure == null && !super.isFailed();
    }

    public boolean isEnqueued() {
        return !needsRequeue;
    }

    /**
     * If the passed type is stricter than the type of this request, it replaces it,
     * and a still pending request is marked for requeueing.
     * @param ct the argument
     */
    public void mergeType(ReadMode ct) {
        // Only a stricter type replaces the current one. A pending request is flagged so the queue
        // picks up the new type.
        if (ct.isStricterThan(requestType)) {
            requestType = ct;

            if (isPending())
                needsRequeue = true;
        }
    }

    public boolean needsRequeueNow() {
        if (isPending() && needsRequeue)
            return true;
        return false;
    }

    public void clearQueued() {
        needsRequeue = false;
    }

    @Override
    public String toString() {
        String status;

        // Order matters: success wins over failure, and failure wins over the pending states.
        if (isSucceeded())
            status = "success";
        else if (!isNotFailed())
            status = "fail";
        else if (!isPending())
            status = "sent";
        else if (needsRequeue)
            status = "wants requeue";
        else
            status = "on queue";

        InfoHash sourceHash = source != null ? source.getPiece() : null;

        return sourceHash + "-" + blockNumber + "-" + requestType + ": " + status;
    }

    /**
     * Formats nanoseconds with a unit prefix (n, u, m or none) and at most two fraction digits.
     */
    private static String formatNanos(long nanos) {
        boolean neg = false;
        if (nanos < 0) {
            neg = true;
            nanos = -nanos;
        }

        String units = "num";
        int i = 0;
        int unit = 1000;
        double val = nanos;

        while (val > unit && i < units.length()) {
            i++;
            val /= unit;
        }

        NumberFormat fmt = NumberFormat.getInstance(Locale.US);
        fmt.setMaximumFractionDigits(2);

        return (neg ? "-" : "")
                + fmt.format(val)
                + (i < units.length() ? units.charAt(i) : "")
                + "s";
    }

    @Override
    public void resolve(Object result) {
        // Routes through succeed so chained requests are also completed. A non-DataBlock2 result
        // throws ClassCastException.
        succeed((DataBlock2) result);
    }

    @Override
    public void reject(Exception e) {
        // Only IOException causes are accepted; others throw ClassCastException.
        fail((IOException) e);
    }
}
