/*
 * Relays the result of unbinding the inner socket to the proxy channel's unbind future, passing on
 * the cause when it fails.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class UnbindListener implements ChannelFutureListener {
    final ProxyChannel owner;
    private final ChannelFuture future;

    UnbindListener(final ProxyChannel owner, final ChannelFuture future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void operationComplete(final ChannelFuture realFuture) {
        // Runs once the inner unbind completes, as registered by ProxyChannel.unbindReal.
        if (realFuture.isSuccess()) {
            future.setSuccess();
        } else {
            future.setFailure(realFuture.getCause());
        }
    }
}
