package com.lanladex.roof.exception;

/**
 * No connection to the device has been made yet.
 */
public class NotInitializedException extends RoofException {

	private static final long serialVersionUID = 1L;

	public NotInitializedException() {
		super();
	}
}
