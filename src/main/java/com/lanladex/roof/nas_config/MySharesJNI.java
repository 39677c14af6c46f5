/*
 * Holds the two native methods for myShares at @Index 10 and, outside debug mode, loads three
 * libraries in order when constructed.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class MySharesJNI extends AbstractInterfaceJNI {

	public MySharesJNI() {
		if (!Debug.isDebug) {
			System.loadLibrary("CommonNASCommonLib");
			System.loadLibrary("ClientNASCommonLib");
			System.loadLibrary("NASCommonJNI");
		}
	}
	
	@Override
	public synchronized native void disposeNative();

	@Override
	protected native void init(long userDatas);
	
	@Index(10)	public native List<ShareAccessThrough> myShares_native(ListInfo pageInfo);
	/**
	 * Puts requestId and callback before pageInfo, the same order as every other _nativeAsync
	 * method.
	 */
	@Index(10)	public native int myShares_nativeAsync(int requestId, Object callback, ListInfo pageInfo);
}
