package com.lanladex.roof.client.rpc;

import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.RoofFuture;
import com.lanladex.roof.rpc.IRpcClient;

import java.nio.ByteBuffer;

import app.sync.FutureCallback;
import app.sync.Futures;

/**
 * The connection-level calls of IRpcClient, made through the invoker by their indices.
 */
class RpcClient implements IRpcClient {
	private IInvoker invoker;

	void setInvoker(IInvoker invoker) {
		this.invoker = invoker;
	}

	@Override
	public RoofFuture<Boolean> authenticate(String cipher, ByteBuffer password) {
		return call(0, cipher, password);
	}

	@Override
	public RoofFuture<ByteBuffer> getToken() {
		return call(1);
	}

	@Override
	public RoofFuture<Boolean> verifySignature(ByteBuffer certificate, ByteBuffer signature) {
		return call(2, certificate, signature);
	}

	@Override
	public RoofFuture<String[]> capabilities() {
		return call(3);
	}

	@Override
	public RoofFuture<Integer> instantiate(String capability) {
		return call(4, capability);
	}

	private <T> RoofFuture<T> call(int index, Object... args) {
		final RoofFuture<T> result = new RoofFuture<T>();
		Futures.addCallback(invoker.<T> callMethodAsync(index, args), new FutureCallback<T>() {
			@Override
			public void onSuccess(T value) {
				result.set(value);
			}

			@Override
			public void onFailure(Throwable t) {
				result.setException(t);
			}
		});
		return result;
	}
}
