/*
 * Copies the SSL handshake outcome to the handler's connect future: success marks it succeeded,
 * and failure passes on the cause.
 */
package app.sync;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class ProxyConnectListener2 implements ChannelFutureListener {
    final ProxyConnectHandler owner;

    ProxyConnectListener2(ProxyConnectHandler handler) {
        owner = handler;
    }

    @Override
    public void operationComplete(ChannelFuture future) {
        if (future.isSuccess()) {
            owner.connectFuture.setSuccess();
        } else {
            owner.connectFuture.setFailure(future.getCause());
        }
    }
}
