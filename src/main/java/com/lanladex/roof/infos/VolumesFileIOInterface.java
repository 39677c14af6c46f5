/*
 * Implements IVolumesFileIOInterface by handing each call's @Index number to the inherited
 * callMethod or callMethodAsync; VolumesFileIOInterfaceJNI serves both for native method lookup
 * and as getJNIClass's result.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class VolumesFileIOInterface extends AbstractInterface implements IVolumesFileIOInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(VolumesFileIOInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return VolumesFileIOInterfaceJNI.class;
	}
	
	
	
	
	@Override
	public int get_number_of_volumes() {
		// The Integer cast is auto-unboxed to int, so a null result throws NullPointerException
		// here.
		return (Integer) callMethod(10);
	}


	@Override
	public CheckedFuture<Integer, RoofException> get_number_of_volumes_async() {
		return callMethodAsync(10);
	}


	

	@Override
	public List <VolumesFileIO> get_infos() {
		// The cast is unchecked, so only the List type is verified at runtime and a wrong element
		// type surfaces later, when an element is read.
		return (List <VolumesFileIO>) callMethod(11);
	}


	@Override
	public CheckedFuture<List <VolumesFileIO>, RoofException> get_infos_async() {
		return callMethodAsync(11);
	}
	
	
}
