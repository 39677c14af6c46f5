package com.lanladex.roof.fileio;

import com.lanladex.roof.rpc.IRoofEnum;

/**
 * Codes start at 1 and no constant has 0, so fromCode(0) returns null. FileIOInputStream opens
 * with READ.
 */
public enum ModeOpen implements IRoofEnum {

	/**
	 * Open a file in read mode
	 */
	READ(1),
	/**
	 * Open a file in write mode
	 */
	WRITE(2),
	/**
	 * Open a file in binary read mode
	 */
	BINARY_READ(3),
	/**
	 * Open a file in binary write mode
	 */
	BINARY_WRITE(4);
	
	private int code;
	
	ModeOpen(int code) {
		this.code = code;
	}

	/**
	 * @see com.lanladex.roof.rpc.IRoofEnum#getCode()
	 */
	public int getCode() {
		return code;
	}
	
    public static ModeOpen fromCode(int code) {
        for (ModeOpen e: ModeOpen.values()) {
            if (e.getCode() == code)
                return e;
        }
        // An unmatched code yields null, never a default mode.
        return null;
    }
}
