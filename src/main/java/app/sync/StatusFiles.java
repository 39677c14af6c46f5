package app.sync;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes the program's status into a folder, as the status server shows it: version, memory and
 * the stacks of its threads.
 */
final class StatusFiles {

	private StatusFiles() {
	}

	static void populate(File statusDir) throws IOException {
		Files.write(new File(statusDir, "status.txt").toPath(), StatusServer.getStatus().getBytes(StandardCharsets.UTF_8));
	}
}
