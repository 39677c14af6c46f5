package app.sync;

/**
 * Decides which items a folder picker offers.
 */
public interface FolderFilter {

	boolean accepts(FileItem3 item);
}
