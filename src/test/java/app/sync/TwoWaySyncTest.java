package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Two local folders kept in step by the engine's own classes: the DiffWalker walk, the snapshot
 * resolver, the change queue and its executor.
 */
class TwoWaySyncTest {

	private static final Logger log = LoggerFactory.getLogger(TwoWaySyncTest.class);

	@TempDir
	Path dir;

	private File left;
	private File right;
	private File snapshots;
	private ChangeExecutorThread executor;
	private TaskQueue2 queue;

	@BeforeEach
	void setUp() {
		left = dir.resolve("left").toFile();
		right = dir.resolve("right").toFile();
		snapshots = dir.resolve("db").toFile();
		left.mkdir();
		right.mkdir();
		queue = new TaskQueue2();
		executor = new ChangeExecutorThread(new SyncTaskRunner(log), queue, "test executor");
		executor.start();
	}

	@AfterEach
	void tearDown() throws InterruptedException {
		executor.interrupt();
		executor.join(5000);
	}

	private void pass() throws Exception {
		LockingSyncManager resolver = new LockingSyncManager(snapshots, "pair", log);
		Syncer syncer = new Syncer(null, "pair", 1, new LocalFileSupplier(left, new PathFlags()),
				new LocalFileSupplier(right, new PathFlags()), resolver, resolver, queue, log,
				SyncFilterFactory.create(null, null, FilterOptions.defaults()));
		syncer.runOnce();
		syncer.cleanup();
	}

	private static void write(File file, String text, long time) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		file.setLastModified(time);
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	void newFileCrossesDeletionCrossesAndChangeOnBothSidesLeavesConflictCopy() throws Exception {
		write(new File(left, "a.txt"), "first", 1500000000000L);
		new File(right, "docs").mkdir();
		write(new File(right, "docs/b.txt"), "in folder", 1500000001000L);
		write(new File(left, ".DS_Store"), "metadata", 1500000002000L);
		pass();
		assertEquals("first", read(new File(right, "a.txt")));
		assertEquals("in folder", read(new File(left, "docs/b.txt")));
		assertFalse(new File(right, ".DS_Store").exists());

		// Only the snapshot tells a deletion on one side from a new file on the other.
		assertTrue(new File(right, "a.txt").delete());
		pass();
		assertFalse(new File(left, "a.txt").exists());
		assertTrue(new File(left, "docs/b.txt").exists());

		write(new File(left, "docs/b.txt"), "left edit", 1500000010000L);
		write(new File(right, "docs/b.txt"), "right edit!", 1500000020000L);
		pass();
		File copyLeft = new File(left, "docs/b (conflicting version 1).txt");
		File copyRight = new File(right, "docs/b (conflicting version 1).txt");
		assertEquals("left edit", read(new File(left, "docs/b.txt")));
		assertEquals("left edit", read(new File(right, "docs/b.txt")));
		assertEquals("right edit!", read(copyLeft));
		assertEquals("right edit!", read(copyRight));

		// Once settled, another pass changes nothing.
		pass();
		assertEquals(2, left.toPath().resolve("docs").toFile().list().length);
		assertEquals(2, right.toPath().resolve("docs").toFile().list().length);
	}
}
