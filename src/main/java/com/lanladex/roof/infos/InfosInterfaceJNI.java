/*
 * Declares the native entry points behind InfosInterface, with one blocking and one async native
 * method for each @Index value, plus native init and dispose hooks.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.nio.ByteBuffer;

import app.sync.Debug;

public class InfosInterfaceJNI extends AbstractInterfaceJNI {

	
	public InfosInterfaceJNI ()
	{
		// When Debug.nativeDisabled is true, no library is loaded, so the native methods here have
		// nothing to bind to.
		if (!Debug.nativeDisabled) {
		
			System.loadLibrary("CommonInfosLib");
			System.loadLibrary("ClientInfosLib");
			System.loadLibrary("InfosJNI");
			
		}
	}
	
	
	
	@Override
	protected native void init(long address);
	
	
	@Override
	public synchronized native void disposeNative();
	
	
	@Index(10)
	public native ByteBuffer product_image_native(ByteBuffer model_type);
	@Index(10)
	public native int product_image_nativeAsync(int requestId, Object object, ByteBuffer model_type);
	
	
	@Index(11)
	public native GeneralInfo get_infos_native();
	@Index(11)
	public native int get_infos_nativeAsync(int requestId, Object object);
	
}
