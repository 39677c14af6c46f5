package app.sync;

import java.util.EventObject;

/**
 * Something that happened to its source, handed to the source's listeners.
 */
public class Event extends EventObject {

	private static final long serialVersionUID = 1L;

	public Event(Object source) {
		super(source);
	}
}
