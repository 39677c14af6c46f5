package com.lanladex.roof.exception;

/**
 * The device or the library offers no such capability interface.
 */
public class InterfaceUnavailableException extends RoofException {

	private static final long serialVersionUID = 1L;

	public InterfaceUnavailableException(String message) {
		super(message);
	}

	public InterfaceUnavailableException(Throwable cause) {
		super(cause);
	}
}
