/*
 * Stand-in for the JNotify library's exception (net.contentobjects.jnotify 0.94), whose native
 * part isn't served.
 */
package net.contentobjects.jnotify;

import java.io.IOException;

/** A watch could not be added or removed. */
public class JNotifyException extends IOException {

	public JNotifyException(String message, Throwable cause) {
		super(message, cause);
	}

	public JNotifyException(String message) {
		super(message);
	}
}
