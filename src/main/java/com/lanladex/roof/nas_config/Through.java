/*
 * Lists three kinds of access with fixed integer codes 1 to 3, exposed through IRoofEnum.getCode,
 * and maps a code back to its constant with fromCode.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.IRoofEnum;

public enum Through implements IRoofEnum{
        DIRECT(1),
        GROUP(2),
        PUBLIC(3); 
        private int code;
        Through(int code){
                this.code=code;
        }
        
        @Override
        public int getCode(){
                return code;
        }
        
        /**
         * Scans values() in declaration order. For example, fromCode(2) returns GROUP, while
         * fromCode(0) or fromCode(4) returns null, so callers must handle null.
         */
        public static Through fromCode(int code){
                for(Through t:values()){
                        if(t.getCode()==code)
                                return t;                        
                }
                return null;
        }
}
