package com.lanladex.roof.exception;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;
import com.lanladex.roof.fileio.exceptions.AccessDeniedException;
import com.lanladex.roof.fileio.exceptions.DoesNotExistException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.fileio.exceptions.InvalidTypeException;

/**
 * Turns the integer error codes of the device's replies into exceptions.
 */
public final class ExceptionFactory {

	public static final int ERROR = 1;
	public static final int NETWORK_ERROR = 2;
	public static final int TIMEOUT = 3;
	public static final int NOT_INITIALIZED = 4;
	public static final int DEVICE_NOT_CLAIMED = 5;
	public static final int AUTHENTICATION_ERROR = 6;
	public static final int ACCESS_DENIED = 7;
	public static final int DOES_NOT_EXIST = 8;
	public static final int INVALID_HANDLE = 9;
	public static final int INVALID_TYPE = 10;
	public static final int END_OF_FILE = 11;

	private ExceptionFactory() {
	}

	/** An unknown code gives an UnknownErrorException naming it. */
	public static RoofException createFromCode(int code) {
		switch (code) {
		case ERROR:
			return new ErrorException();
		case NETWORK_ERROR:
			return new NetworkErrorException();
		case TIMEOUT:
			return new TimeoutException();
		case NOT_INITIALIZED:
			return new NotInitializedException();
		case DEVICE_NOT_CLAIMED:
			return new DeviceNotClaimedException();
		case AUTHENTICATION_ERROR:
			return new AuthenticationErrorException();
		case ACCESS_DENIED:
			return new AccessDeniedException();
		case DOES_NOT_EXIST:
			return new DoesNotExistException();
		case INVALID_HANDLE:
			return new InvalidHandleException();
		case INVALID_TYPE:
			return new InvalidTypeException();
		case END_OF_FILE:
			return new EndOfFileException();
		default:
			return new UnknownErrorException("error code " + code);
		}
	}
}
