package com.lanladex.roof.capabilities;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

import lombok.SneakyThrows;

import app.sync.FutureWrapper;
import app.sync.SettableFuture;

import com.lanladex.roof.exception.RoofException;

/**
 * The result of one call to the device, completed by whoever carries the call out. A caller's
 * pre-allocated buffer receives a ByteBuffer result.
 */
public class RoofFuture<V> extends FutureWrapper<V> {

	private final SettableFuture<V> result;
	private ByteBuffer preAllocatedReturnBuffer;
	private int callId;

	public RoofFuture() {
		this(SettableFuture.<V> create());
	}

	private RoofFuture(SettableFuture<V> result) {
		super(result);
		this.result = result;
	}

	public void setPreAllocatedReturnBuffer(ByteBuffer buffer) {
		this.preAllocatedReturnBuffer = buffer;
	}

	/** The number under which the call is running. */
	public synchronized void setCallId(int callId) {
		this.callId = callId;
	}

	@SuppressWarnings("unchecked")
	public boolean set(V value) {
		ByteBuffer buffer = preAllocatedReturnBuffer;
		if (buffer != null && value instanceof ByteBuffer) {
			buffer.put((ByteBuffer) value);
			return result.set((V) buffer);
		}
		return result.set(value);
	}

	public boolean setException(Throwable t) {
		return result.setException(t);
	}

	/**
	 * Waits for the result; a failure is thrown as its cause, an interruption as a RoofException.
	 */
	@SneakyThrows
	public V getUnchecked() {
		try {
			return result.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RoofException(e);
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}
}
