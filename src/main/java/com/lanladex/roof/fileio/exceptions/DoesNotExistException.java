package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The file or folder does not exist.
 */
public class DoesNotExistException extends RoofException {

	private static final long serialVersionUID = 1L;

	public DoesNotExistException() {
		super();
	}
}
