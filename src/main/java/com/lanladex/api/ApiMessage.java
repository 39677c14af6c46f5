package com.lanladex.api;

/**
 * The reply of a typed command to its caller: the values the command returns, in order.
 */
public class ApiMessage {

	private final Object[] values;

	public ApiMessage(Object... values) {
		this.values = values;
	}

	public Object[] getValues() {
		return values;
	}
}
