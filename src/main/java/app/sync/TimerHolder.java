/*
 * Shares a single HashedWheelTimer, created when the class loads, across all callers.
 */
package app.sync;

import org.jboss.netty.util.HashedWheelTimer;

public class TimerHolder {

    private static final HashedWheelTimer timer = new HashedWheelTimer();

    public static HashedWheelTimer getTimer() {
        return timer;
    }
}
