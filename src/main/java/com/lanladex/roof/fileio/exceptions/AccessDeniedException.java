package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * The device user may not do this to the file.
 */
public class AccessDeniedException extends RoofException {

	private static final long serialVersionUID = 1L;

	public AccessDeniedException() {
		super();
	}
}
