package com.lanladex.roof.rpc;

/**
 * Enum exchanged with the device by its numeric code.
 */
public interface IRoofEnum {
	int getCode();
}
