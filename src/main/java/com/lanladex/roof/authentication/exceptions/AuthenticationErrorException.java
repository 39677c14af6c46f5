package com.lanladex.roof.authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The device refused the credentials.
 */
public class AuthenticationErrorException extends RoofException {

	private static final long serialVersionUID = 1L;

	public AuthenticationErrorException() {
		super();
	}
}
