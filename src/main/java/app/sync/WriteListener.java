/*
 * Completes the caller's write future from the inner channel's write result and, on success, fires
 * a write-complete event on the proxy channel.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.Channels;

class WriteListener implements ChannelFutureListener {
    final ProxyChannel owner;
    private final ChannelFuture future;
    private final ChannelBuffer buffer;

    WriteListener(final ProxyChannel owner, final ChannelFuture future, final ChannelBuffer buffer) {
        this.owner = owner;
        this.future = future;
        this.buffer = buffer;
    }

    @Override
    public void operationComplete(final ChannelFuture realFuture) {
        if (realFuture.isSuccess()) {

            future.setSuccess();
            // Fired after the future succeeds, reporting the buffer's readable byte count as the
            // amount written.
            Channels.fireWriteComplete(owner, buffer.readableBytes());
        } else {
            future.setFailure(realFuture.getCause());
        }
    }
}
