package app.sync;

import java.io.IOException;

/**
 * A transfer of a file's content that does not run on the transfer engine: it is started and then
 * executed by its caller.
 */
public interface DirectTransfer {

	DownloadState2 startTransfer(long timestamp, ElementKey[] elements);

	/** Does the whole transfer now. */
	void execute() throws IOException;
}
