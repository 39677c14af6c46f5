package com.lanladex.roof.exception;

import app.sync.Function;

/**
 * Failure of a call to a device.
 */
public class RoofException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Turns the exception of a failed future into a RoofException: see RoofException$1.
	 */
	public static final Function<Exception, RoofException> MAPPER = new RoofException$1();

	public RoofException() {
		super();
	}

	public RoofException(String message) {
		super(message);
	}

	public RoofException(Throwable cause) {
		super(cause);
	}
}
