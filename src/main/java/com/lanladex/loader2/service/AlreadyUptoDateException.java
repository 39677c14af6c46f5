package com.lanladex.loader2.service;

/**
 * The update check found that the running version is the newest.
 */
public class AlreadyUptoDateException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyUptoDateException(String message) {
		super(message);
	}
}
