package com.lanladex.roof.exception;

/**
 * An error the library has no exception for, carrying the device's text.
 */
public class UnknownErrorException extends RoofException {

	private static final long serialVersionUID = 1L;

	public UnknownErrorException(String message) {
		super(message);
	}
}
