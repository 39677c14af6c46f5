package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * A read started at or past the end of the file.
 */
public class EndOfFileException extends RoofException {

	private static final long serialVersionUID = 1L;

	public EndOfFileException() {
		super();
	}
}
