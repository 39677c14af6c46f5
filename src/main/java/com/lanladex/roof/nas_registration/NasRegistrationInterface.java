package com.lanladex.roof.nas_registration;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NasRegistrationInterface extends AbstractInterface implements INasRegistrationInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(NasRegistrationInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return NasRegistrationInterfaceJNI.class;
	}
}
