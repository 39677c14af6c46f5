package com.lanladex.roof.exception;

/**
 * The device or the way to it failed; the connection is lost.
 */
public class NetworkErrorException extends RoofException {

	private static final long serialVersionUID = 1L;

	public NetworkErrorException() {
		super();
	}
}
