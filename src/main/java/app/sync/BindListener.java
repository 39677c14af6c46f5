/*
 * Completes the caller's bind future with the outcome of binding the inner real channel, passing
 * on the failure cause when it fails.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class BindListener implements ChannelFutureListener {

    final ProxyChannel owner;

    private final ChannelFuture future;

    BindListener(ProxyChannel owner, ChannelFuture future) {
        this.owner = owner;
        this.future = future;
    }

    @Override
    public void operationComplete(ChannelFuture realChannelFuture) {
        if (realChannelFuture.isSuccess()) {
            future.setSuccess();
        } else {
            future.setFailure(realChannelFuture.getCause());
        }
    }
}
