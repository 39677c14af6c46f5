/*
 * Maps the three connection states to the fixed int codes 0 to 2. fromCode scans values() for a
 * match, so fromCode(2) yields ALIVE and fromCode(3) yields null.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.rpc.IRoofEnum;

public enum ConnectionStatus implements IRoofEnum
{
	KO(0),
	INTERNET(1),
	ALIVE(2);
	
	private int code;
	
	ConnectionStatus(int code)
	{
		this.code = code;
	}
	
	@Override
	public int getCode()
	{
		return code;
	}
	
	public static ConnectionStatus fromCode(int code)
	{
		for (ConnectionStatus cs : ConnectionStatus.values())
		{
			if (cs.getCode() == code)
				return cs;
		}
		return null;
	}
};
