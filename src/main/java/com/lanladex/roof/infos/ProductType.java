/*
 * Pairs each product kind with a fixed int code; fromCode scans values() in order and returns null
 * rather than UNKNOWN for a code outside 0 to 4, such as 5.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.rpc.IRoofEnum;

public enum ProductType implements IRoofEnum {
	UNKNOWN(0),
	NAS(1),
	DAS(2),
	MAC(3),
	PC(4),
	;

	private int code;
	
	private ProductType(int code) {
		this.code = code;
	}

	
	public int getCode() {
		return code;
	}

	public static ProductType fromCode(int code) {
		for (ProductType value : values()) {
			if (value.getCode() == code)
				return value;
		}

		return null;
	}
	
	
	

}
