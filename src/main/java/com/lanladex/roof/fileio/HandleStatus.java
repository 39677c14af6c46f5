/*
 * Pairs six handle states with the int codes 0 through 5 through IRoofEnum, and resolves a code
 * back to its constant.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.rpc.IRoofEnum;

public enum HandleStatus implements IRoofEnum {

    UNKNOWN(0),
    OUT_OF_SYNC(1),
    SYNCHRONIZING(2),
    IN_SYNC(3),
    CLOSED_SYNCHRONIZING(4),
    CLOSED_IN_SYNC(5);
    
    private int code;
    
    HandleStatus(int code) {
        this.code = code;
    }

    /**
     * @see com.lanladex.roof.rpc.IRoofEnum#getCode()
     */
    public int getCode() {
        return code;
    }
    
    /**
     * Any unmatched code, for example 6 or -1, yields null rather than UNKNOWN, so callers must
     * check for null.
     */
    public static HandleStatus fromCode(int code) {
        for (HandleStatus e: HandleStatus.values()) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
