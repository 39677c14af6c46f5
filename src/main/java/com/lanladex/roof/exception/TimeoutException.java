package com.lanladex.roof.exception;

/**
 * A device call that got no answer in time.
 */
public class TimeoutException extends RoofException {

	private static final long serialVersionUID = 1L;

	public TimeoutException() {
		super();
	}
}
