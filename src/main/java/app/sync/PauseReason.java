/*
 * Reasons a transfer can stop. Each is serialized as its ordinal int and maps to a timeout in
 * milliseconds.
 */
package app.sync;

import java.nio.ByteBuffer;

public enum PauseReason {
    NOT_YET_STARTED, PAUSED_BY_USER, ABORTED_BY_USER, FORCED_BECAUSE_OFFLINE, FORCED_BECAUSE_SHUTDOWN, PREEMPTED, NO_MORE_CREDITS, FILE_DELETED, TIMEOUT, REACTIVE_SATISFIED, IO_EXCEPTION;
    public void toBytes(ByteBuffer msg) {
        // The wire value is the ordinal, so reordering constants changes how existing bytes
        // decode.
        msg.putInt(ordinal());
    }

    public static PauseReason readFrom(ByteBuffer msg) {
        return PauseReason.values()[msg.getInt()];
    }

    public long getTimeoutMillis() {
        // Returns 0 for not-started and preempted, 150000 for offline, and 300000 for every other
        // reason.
        long min = 60 * 1000;
        switch (this) {
        case NOT_YET_STARTED:
            return 0;
        case FORCED_BECAUSE_OFFLINE:
            return 150 * 1000;

        case PREEMPTED:
            return 0;
        case FORCED_BECAUSE_SHUTDOWN:
            return 5 * min;
        case NO_MORE_CREDITS:
            return 5 * min;
        default:
            return 5 * min;

        }
    }
}
