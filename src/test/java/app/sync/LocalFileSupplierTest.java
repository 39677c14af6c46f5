package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileSupplierTest {

	@TempDir
	Path dir;

	@Test
	void copiedFileKeepsSizeAndDateAndAChangedItemIsNotDeleted() throws Exception {
		File source = dir.resolve("source").toFile();
		File target = dir.resolve("target").toFile();
		source.mkdir();
		target.mkdir();
		File file = new File(source, "a.txt");
		Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		file.setLastModified(1500000000000L);

		LocalFileSupplier from = new LocalFileSupplier(source, new PathFlags());
		LocalFileSupplier to = new LocalFileSupplier(target, new PathFlags());
		NodeRef path = new NodeRef("a.txt");
		SyncItem item = from.resolve(path);

		NodeState copied = to.copy(item, path);
		assertTrue(copied.matches(item.getNode()));
		assertEquals("hello", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
		assertThrows(FileOperationException.class, () -> to.copy(item, path));

		SyncItem copy = to.resolve(path);
		Files.write(new File(target, "a.txt").toPath(), "changed".getBytes(StandardCharsets.UTF_8));
		assertThrows(StateMismatchException.class, () -> to.delete(copy));
		assertTrue(new File(target, "a.txt").exists());

		to.delete(to.resolve(path));
		assertFalse(new File(target, "a.txt").exists());
		assertThrows(FileDeletedException.class, () -> to.resolve(path));

		new File(source, "d").mkdir();
		Files.write(new File(source, "d/b.txt").toPath(), "in folder".getBytes(StandardCharsets.UTF_8));
		NodeRef folder = new NodeRef("d");
		NodeRef inFolder = new NodeRef(folder, "b.txt");
		assertTrue(to.copy(from.resolve(folder), folder).isFolder());
		assertTrue(to.copy(from.resolve(inFolder), inFolder).matches(from.resolve(inFolder).getNode()));
		assertTrue(to.resolve(folder).hasChild(ElementType.of("b.txt")));
	}

	@Test
	void missingRootAndItemErrorsMapToTheirResultCodes() throws IOException, CopyException {
		LocalFileSupplier gone = new LocalFileSupplier(dir.resolve("gone").toFile(), new PathFlags());
		LocalSupplierException e = assertThrows(LocalSupplierException.class, gone::sync);
		assertEquals(SyncErrorKind.LOCALSUPLIERISINSANE, e.getKind());
		assertEquals(ResultCode.ERR_GENERIC, BackupTaskException.fromException(e).getErrorCode());

		NodeRef path = new NodeRef("x");
		assertEquals(ResultCode.ERR_ACCESS, BackupTaskException.fromException(
				new ReadDeniedFileError(null, path, BackupTargetType.Local, "read")).getErrorCode());
		assertEquals(ResultCode.ERR_ACCESS, BackupTaskException.fromException(
				new NotWritableException(null, path, BackupTargetType.Local, "write")).getErrorCode());
		assertEquals(ResultCode.ERR_QUOTAFULL, BackupTaskException.fromException(
				new NoSpaceFileError(null, path, BackupTargetType.Local, "full")).getErrorCode());
	}

	@Test
	void onOsXANameThatIsNotNormalizedIsListedUnderItsNormalizedForm() throws Exception {
		String decomposed = "Cafe\u0301.txt";
		String composed = "Caf\u00e9.txt";
		// On OS X one file is found under both forms of its name; a hard link does the same here.
		Files.write(dir.resolve(decomposed), "x".getBytes(StandardCharsets.UTF_8));
		Files.createLink(dir.resolve(composed), dir.resolve(decomposed));
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Mac OS X");
		try {
			FileEnumeration children = new LocalFileSupplier(dir.toFile(), new PathFlags()).resolve(NodeRef.ROOT).listChildren();
			while (children.hasMoreElements()) {
				SyncItem child = children.nextFile();
				assertEquals(composed, child.getFileName().toFullString());
				assertEquals(composed, ((LocalFileItem) child).getFile().getName());
			}
		} finally {
			System.setProperty("os.name", os);
		}
	}
}
