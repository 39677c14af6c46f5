package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The file handle is not (or no longer) open.
 */
public class InvalidHandleException extends RoofException {

	private static final long serialVersionUID = 1L;

	public InvalidHandleException() {
		super();
	}
}
