package com.lanladex.api;

/**
 * A typed command failed. The code is the command's exit code.
 */
public class CommandExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public CommandExecutionException(int code, String message) {
		super(message);
		this.code = code;
	}

	public CommandExecutionException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * Code 1, the generic failure; the message is the cause's.
	 */
	public CommandExecutionException(Throwable cause) {
		super(cause);
		this.code = 1;
	}

	public int getCode() {
		return code;
	}
}
