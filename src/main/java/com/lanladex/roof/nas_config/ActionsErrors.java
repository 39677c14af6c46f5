package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.IRoofEnum;

/**
 * Codes start at 1, so no constant carries code 0 and fromCode(0) returns null.
 */
public enum ActionsErrors implements IRoofEnum {

	ALREADYEXISTS(1),
	INVALIDREQUEST(2),
	CANTBEDONE(3)
	;

	private int code;
	private ActionsErrors(int code) {
		this.code = code;
	}
	public int getCode() {
		return this.code;
	}

	/**
	 * Find the enum whose code match.
	 * @param code Code of the enum.
	 * @return The <tt>ActionsErrors</tt> with the associated code. If not found returns
	 * null.
	 */
	public static ActionsErrors fromCode(int code) {
		// Any code other than 1, 2 or 3 returns null instead of throwing.
		for (ActionsErrors e : ActionsErrors.values()) {
			if (e.getCode() == code) {
				return e;
			}
		}
		return null;
	}
}
