/*
 * Measures queued messages for traffic shaping by their readable byte count; any message that is
 * not a ChannelBuffer is logged and counted as zero bytes.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.util.ObjectSizeEstimator;

class ChannelBufferSizeEstimator implements ObjectSizeEstimator {

  @Override
  public int estimateSize(Object msg) {
    if (msg instanceof ChannelBuffer) {
      return ((ChannelBuffer) msg).readableBytes();
    } else {
      ThrottlingHandlerHolder.log.warn("Not a ChannelBuffer: " + msg);
      return 0;
    }
  }

}
