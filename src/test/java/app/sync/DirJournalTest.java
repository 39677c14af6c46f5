package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

class DirJournalTest {

	private static final ChildKey A = new ChildKey((byte) 20, 1, 7);
	private static final ChildKey B = new ChildKey((byte) 21, 1, 8);

	@Test
	void storedJournalAndRecordsReadBackThroughTheRegistry() {
		TypeRegistry.addFactory(new DirRecordFactory());
		Journal journal = new Journal();
		journal.add(A, 5);
		journal.remove(B, 9);
		ChildRecord record = new ChildRecord(B, 100, new byte[16]);

		ByteBuffer buffer = ByteBuffer.allocate(512);
		journal.toBytes(buffer);
		record.toBytes(buffer);
		buffer.flip();
		Journal readJournal = Message2.read(buffer);
		ChildRecord readRecord = Message2.read(buffer);

		assertEquals(2, readJournal.size());
		assertFalse(readJournal.entriesNamed(5).get(0).isRemoval());
		assertTrue(readJournal.entriesNamed(9).get(0).isRemoval());
		assertEquals(record, readRecord);
		assertEquals(0, buffer.remaining());
	}

	@Test
	void laterChangeToAChildWinsAndConsolidationDropsFoldedChanges() {
		Journal local = new Journal();
		local.add(A, 5);
		Journal newer = local.copy();
		newer.markDeleted(A, 5);
		newer.add(B, 6);

		local.mergeFrom(0, newer);
		List<JournalEntry> named = local.entriesNamed(5);
		assertEquals(1, named.size());
		assertTrue(named.get(0).isDeleted());
		assertEquals(2, local.size());

		local.consolidate(Integer.MAX_VALUE);
		assertEquals(0, local.size());
	}
}
