/*
 * Relays the result of closing the real channel to the proxy channel's close future, then marks
 * the proxy channel closed.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class CloseListener implements ChannelFutureListener {
    final ProxyChannel owner;
    private final ChannelFuture future;

    CloseListener(final ProxyChannel owner, final ChannelFuture future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void operationComplete(final ChannelFuture realFuture) {
        if (realFuture.isSuccess()) {
            future.setSuccess();
        } else {
            future.setFailure(realFuture.getCause());
        }
        // Runs whether or not the real close succeeded, so the proxy channel is marked closed even
        // on failure.
        owner.setClosed();
    }
}
