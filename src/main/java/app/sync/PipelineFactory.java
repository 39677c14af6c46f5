package app.sync;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

/**
 * Builds each new channel's pipeline through a {@link PipelineInitializer}, with the process-wide
 * timer.
 */
class PipelineFactory implements ChannelPipelineFactory {

    private final PipelineInitializer initializer;

    PipelineFactory(PipelineInitializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public ChannelPipeline getPipeline() {
        ChannelPipeline pipeline = Channels.pipeline();
        initializer.initPipeline(pipeline, TimerHolder.getTimer());
        return pipeline;
    }
}
