/*
 * Implements IInfosInterface by passing each call's @Index number and arguments to the inherited
 * callMethod or callMethodAsync; InfosInterfaceJNI is both the class searched for native methods
 * and the class getJNIClass returns.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.sync.CheckedFuture;

public class InfosInterface extends AbstractInterface implements IInfosInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(InfosInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return InfosInterfaceJNI.class;
	}
	
	
	
	
	@Override
	public ByteBuffer product_image(ByteBuffer model_type) {
		// Index 10 is the value on product_image_native; the cast throws ClassCastException if the
		// call yields anything other than a ByteBuffer.
		return (ByteBuffer) callMethod(10, model_type);
	}


	@Override
	public CheckedFuture<ByteBuffer, RoofException> product_image_async(ByteBuffer model_type) {
		return callMethodAsync(10, model_type);
	}
	
	
	@Override
	public GeneralInfo get_infos() {
		return (GeneralInfo) callMethod(11);
	}


	@Override
	public CheckedFuture<GeneralInfo, RoofException> get_infos_async() {
		return callMethodAsync(11);
	}
	


	
	


}
