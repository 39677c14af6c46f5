package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class IndexExceptionTest {

	@Test
	void errorsSurviveTheWireAndLeaveTheBufferAfterTheirBody() {
		ByteBuffer buffer = ByteBuffer.allocate(256);
		new TextRequestMessage("no such group").toBytes(buffer);
		new StringMessage("ä text").toBytes(buffer);
		buffer.putInt(42);
		buffer.flip();

		assertEquals(5801, buffer.getShort(buffer.position()));
		assertEquals("no such group", new TextRequestMessage(buffer).getMessage());
		assertEquals(1815, buffer.getShort(buffer.position()));
		assertEquals("ä text", new StringMessage(buffer).getText());
		assertEquals(42, buffer.getInt());
	}

	@Test
	void wrapKeepsProtocolErrorsAndCarriesOthers() {
		ClientMessage remote = new ClientMessage("refused");
		assertSame(remote, IndexException.wrap(remote));

		IOException local = new IOException("disk full");
		IndexException wrapped = IndexException.wrap(local);
		assertSame(local, wrapped.getCause());
		assertEquals(5807, wrapped.getType());
	}

	@Test
	void itemCodesDecideWhatCallersRetry() {
		ItemException missing = new ItemException(null, "", 6);
		assertTrue(missing.isDeleted() && missing.isNotFound());
		assertFalse(missing.isRetryable());

		ItemException timeout = new ItemException(new TimeoutException(), "Timeout", 8);
		assertTrue(timeout.isTimeout() && timeout.isRetryable());
		assertFalse(timeout.isNetworkDown());

		assertTrue(new ItemException(null, "loading", 32).isRetryable());
		assertTrue(new ItemException(new IOException(), "", 0).isCausedByIo());
	}
}
