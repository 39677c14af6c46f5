package com.lanladex.roof.rpc;

import java.nio.ByteBuffer;

import app.sync.ListenableFuture;

/**
 * The calls a device answers before any capability instance exists: log-in, capabilities and
 * making an instance of a capability, whose index then goes first in that instance's calls.
 */
public interface IRpcClient {

	@Index(0)
	ListenableFuture<Boolean> authenticate(String cipher, ByteBuffer password);

	@Index(1)
	ListenableFuture<ByteBuffer> getToken();

	@Index(2)
	ListenableFuture<Boolean> verifySignature(ByteBuffer certificate, ByteBuffer signature);

	@Index(3)
	ListenableFuture<String[]> capabilities();

	@Index(4)
	ListenableFuture<Integer> instantiate(String capability);
}
