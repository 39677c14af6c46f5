/*
 * Lazily creates a single GlobalTrafficShapingHandler that every caller shares, so traffic limits
 * apply across all connections; synchronization keeps concurrent first calls from creating two.
 */
package app.sync;

import org.jboss.netty.handler.traffic.GlobalTrafficShapingHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThrottlingHandlerHolder {
  final static Logger log = LoggerFactory.getLogger(ThrottlingHandlerHolder.class);
  
  private static GlobalTrafficShapingHandler sharedThrottler;

  public static synchronized GlobalTrafficShapingHandler getSharedThrottler() {
    if (sharedThrottler == null) {
      sharedThrottler = new GlobalTrafficShapingHandler(new ChannelBufferSizeEstimator(), TimerHolder.getTimer());
    }
    return sharedThrottler;
  }
}
