/*
 * Carries the remote calls for one interface: it is given the interface, capabilities and
 * executor, then instantiate with the current connection future; getDisposableFuture yields what
 * must be released once it is rebound.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;

public interface IInvoker {
    void setInterface(AbstractInterface abstractInterface);
    void setCapabilities(ICapabilities capabilities);
    void setAsyncExecutor(AsyncExecutor exectutor);
    void instantiate(CheckedFuture<IRpcConnection, RoofException> rpcConnecton);
    CheckedFuture<? extends IDisposable, RoofException> getDisposableFuture();
    void clearDisposableFuture();
    <T> T callMethod(int index, Object... args);
    <T> CheckedFuture<T, RoofException> callMethodAsync(int index, Object... args);
    void callMethodDirect(Object uid, int index, Object... args) throws RoofException;
    boolean isAsync();
}
