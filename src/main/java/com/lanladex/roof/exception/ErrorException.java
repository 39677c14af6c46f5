package com.lanladex.roof.exception;

/**
 * The device could not carry out the request.
 */
public class ErrorException extends RoofException {

	private static final long serialVersionUID = 1L;

	public ErrorException() {
		super();
	}
}
