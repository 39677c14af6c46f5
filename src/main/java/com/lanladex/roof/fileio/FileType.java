/*
 * Pairs each file kind with an int code through IRoofEnum and looks kinds up by code.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.rpc.IRoofEnum;

public enum FileType implements IRoofEnum {

    UNKNOWN(0),
    FOLDER(1),
    FILE(2);
    
    private int code;
    
    FileType(int code) {
        this.code = code;
    }

    /**
     * @see com.lanladex.roof.rpc.IRoofEnum#getCode()
     */
    public int getCode() {
        return code;
    }
    
    /**
     * Scans values() in order. Any code outside 0–2, such as 5, returns null rather than UNKNOWN.
     */
    public static FileType fromCode(int code) {
        for (FileType e: FileType.values()) {
            if (e.getCode() == code)
                return e;
        }
        return null;
    }
}
