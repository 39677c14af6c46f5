package app.sync;

import java.net.URLConnection;

/**
 * A file item with content.
 */
public interface FileItem2 extends FileItem3 {

	FileContent getContent() throws ItemException;

	/** A connection that reads the content. */
	URLConnection getConnection() throws ItemException;

	OpenTarget createDefaultTarget();

	OpenTarget createOpenTarget(Scope scope);
}
