/*
 * Callback that populates a channel pipeline and is given a HashedWheelTimer it may hand to
 * handlers.
 */
package app.sync;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.util.HashedWheelTimer;

public interface PipelineInitializer {
    void initPipeline(final ChannelPipeline pipeline, final HashedWheelTimer timer);
}
