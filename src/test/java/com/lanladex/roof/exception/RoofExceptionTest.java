package com.lanladex.roof.exception;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import app.sync.CheckedFuture;
import app.sync.Futures;
import app.sync.SettableFuture;

class RoofExceptionTest {

	private static RoofException failWith(Throwable failure) {
		SettableFuture<String> future = SettableFuture.create();
		CheckedFuture<String, RoofException> checked = Futures.mapExceptions(future, RoofException.MAPPER);
		future.setException(failure);
		return assertThrows(RoofException.class, () -> checked.checkedGet(1, TimeUnit.SECONDS));
	}

	@Test
	void deviceFailurePassesUnchanged() {
		RoofException failure = new RoofException("no such share");
		assertSame(failure, failWith(failure));
	}

	@Test
	void timeoutBecomesRoofTimeout() {
		java.util.concurrent.TimeoutException timeout = new java.util.concurrent.TimeoutException();
		RoofException mapped = failWith(timeout);
		assertSame(TimeoutException.class, mapped.getClass());
		assertSame(timeout, mapped.getCause());
	}

	@Test
	void otherFailureIsWrapped() {
		IOException io = new IOException("reset");
		RoofException mapped = failWith(io);
		assertSame(RoofException.class, mapped.getClass());
		assertSame(io, mapped.getCause());
	}
}
