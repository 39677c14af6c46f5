package app.sync;

import java.util.NoSuchElementException;

/**
 * Asked for an item of a recycle bin that holds none.
 */
public class EmptyRecycleBinException extends NoSuchElementException {

	public EmptyRecycleBinException(String message) {
		super(message);
	}
}
