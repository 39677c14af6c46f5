/*
 * Pairs each operating-system constant with a fixed int code; fromCode scans values() for a match
 * and returns null, not UNKNOWN, for any code outside 0 to 6.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.rpc.IRoofEnum;

public enum OS implements IRoofEnum {
	UNKNOWN(0),
	WINDOWS_XP(1),
	WINDOWS_VISTA(2),
	WINDOWS_SEVEN(3),
	UBUNTU(4),
	SNOW_LEOPARD(5),
	LION(6),
	;

	private int code;
	
	private OS(int code) {
		this.code = code;
	}

	
	public int getCode() {
		return code;
	}

	public static OS fromCode(int code) {
		for (OS value : values()) {
			if (value.getCode() == code)
				return value;
		}

		return null;
	}
	
	
	

}
