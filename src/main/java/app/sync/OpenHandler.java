package app.sync;

import java.io.IOException;

/**
 * A program that can open a file, as the system's file associations name it.
 */
public interface OpenHandler {

	/** Opens the file at filePath with this program. */
	void open(String filePath) throws IOException;

	/** The program's name as shown to the user. */
	String getLabel();
}
