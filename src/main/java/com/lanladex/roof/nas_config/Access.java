package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.IRoofEnum;

/**
 * Each constant's code is the value used across the RPC boundary, so codes must stay fixed and
 * unique.
 */
public enum Access implements IRoofEnum {

	NONE(0),
	READ(1),
	WRITE(2),
	FULL(3)
	;

	private int code;
	private Access(int code) {
		this.code = code;
	}
	public int getCode() {
		return this.code;
	}

	/**
	 * Find the enum whose code match.
	 * @param code Code of the enum.
	 * @return The <tt>Access</tt> with the associated code. If not found returns
	 * null.
	 */
	public static Access fromCode(int code) {
		// Linear scan over the four constants; any code outside 0 to 3 falls through to null, so
		// callers must check.
		for (Access e : Access.values()) {
			if (e.getCode() == code) {
				return e;
			}
		}
		return null;
	}
}
