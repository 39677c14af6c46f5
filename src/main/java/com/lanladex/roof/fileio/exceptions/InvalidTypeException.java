package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The path names a file where a folder is needed, or the other way round.
 */
public class InvalidTypeException extends RoofException {

	private static final long serialVersionUID = 1L;

	public InvalidTypeException() {
		super();
	}
}
