package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;

/**
 * A capability implementation that calls the device through an IInvoker. It is wired with
 * setInvoker, setAsyncExecutor and setCapabilities, then bound to a connection by instantiate,
 * and bound again whenever the connection is replaced.
 */
public interface IRoofInterface {
	void setInvoker(IInvoker invoker);
	void setAsyncExecutor(AsyncExecutor asyncExecutor);
	void setCapabilities(ICapabilities capabilities);
	void instantiate(CheckedFuture<IRpcConnection, RoofException> connection);
	CheckedFuture<? extends IDisposable, RoofException> getDisposableFuture();
	void clearDisposableFuture();
	boolean isAsync();
}
