/*
 * Declares the native entry points behind VolumesFileIOInterface, one blocking and one async
 * method per @Index value; the constructor loads three native libraries unless
 * Debug.nativeDisabled is set.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class VolumesFileIOInterfaceJNI extends AbstractInterfaceJNI {

	
	public VolumesFileIOInterfaceJNI ()
	{
		if (!Debug.nativeDisabled) {
		
			System.loadLibrary("CommonVolumesFileIOLib");
			System.loadLibrary("ClientVolumesFileIOLib");
			 
			System.loadLibrary("VolumesFileIOJNI");
			
		}
	}
	
	
	
	@Override
	protected native void init(long address);
	
	
	@Override
	public synchronized native void disposeNative();
	
	
	@Index(10)
	public native int get_number_of_volumes_native();
	/**
	 * The async variant returns int and takes a request id and an object ahead of any operation
	 * arguments.
	 */
	@Index(10)
	public native int get_number_of_volumes_nativeAsync(int requestId, Object object);
	
	
	
	
	@Index(11)
	public native List <VolumesFileIO> get_infos_native();
	@Index(11)
	public native int get_infos_nativeAsync(int requestId, Object object);
	
}
