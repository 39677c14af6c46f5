package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderRulesTest {

	@TempDir
	File dir;

	@Test
	void newNameAvoidsTheTakenOnes() throws CopyException {
		final Set<String> taken = Set.of("docs", "docs0", "docs1");
		ElementType name = new IncrementingName("docs");
		while (taken.contains(name.getName())) {
			name = ((IncrementingName) name).successor();
		}
		assertEquals("docs2", name.getName());
		assertEquals("docs10", new IncrementingName("docs9").next().getName());
	}

	@Test
	void namesTheRulesRefuse() {
		assertThrows(CopyException.class, () -> new IncrementingName("abc"));
		assertThrows(CopyException.class, () -> new IncrementingName("x".repeat(256)));
		// "e" and a combining acute accent: normal form C makes it one character
		assertThrows(InvalidNameFormatException.class, () -> new IncrementingName("cafe\u0301s"));
	}

	@Test
	void storeKeepsTheLastRecordOfAKey() {
		final File file = new File(dir, "store");
		final FileStore store = new FileStore(file);
		assertNull(store.getBytes(3));
		for (int i = 0; i < 10; i++) {
			store.putBytes(3, ("value " + i).getBytes(StandardCharsets.UTF_8));
			store.putBytes(4, new byte[300]);
		}
		assertArrayEquals("value 9".getBytes(StandardCharsets.UTF_8), store.getBytes(3));
		// more than 5 records of key 3 in a file above 3000 bytes: the file is compacted
		assertEquals(2 * 16 + 7 + 300, file.length());
		assertArrayEquals("value 9".getBytes(StandardCharsets.UTF_8), new FileStore(file).getBytes(3));
		assertArrayEquals(new byte[300], store.getBytes(4));
		// A rewrite cut off after the main file was deleted leaves the complete copy, which is taken.
		assertTrue(file.renameTo(new File(dir, "store.repl")));
		assertArrayEquals("value 9".getBytes(StandardCharsets.UTF_8), new FileStore(file).getBytes(3));
	}

	@Test
	void damagedRecordEndsTheFile() throws Exception {
		final File file = new File(dir, "store");
		final FileStore store = new FileStore(file);
		store.putBytes(1, "first".getBytes(StandardCharsets.UTF_8));
		final long end = file.length();
		store.putBytes(1, "second".getBytes(StandardCharsets.UTF_8));
		try (RandomAccessFile raw = new RandomAccessFile(file, "rw")) {
			raw.seek(end + 9);
			raw.write('X');
		}
		assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), store.getBytes(1));
		assertEquals(end, file.length());
	}
}
