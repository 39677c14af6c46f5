/*
 * Pairs each file I/O protocol with an int code; fromCode scans values() and returns null, not
 * UNKNOWN, for a code outside 0 to 2, such as 3.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.rpc.IRoofEnum;

public enum ProtocolFileIO implements IRoofEnum {
	UNKNOWN(0),
	NATIVE(1),
	SFTP(2),
	;

	private int code;
	
	private ProtocolFileIO(int code) {
		this.code = code;
	}

	
	public int getCode() {
		return code;
	}

	public static ProtocolFileIO fromCode(int code) {
		for (ProtocolFileIO value : values()) {
			if (value.getCode() == code)
				return value;
		}

		return null;
	}
	
	
	

}
