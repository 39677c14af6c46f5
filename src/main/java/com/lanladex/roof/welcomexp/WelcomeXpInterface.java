package com.lanladex.roof.welcomexp;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.sync.CheckedFuture;

public class WelcomeXpInterface extends AbstractInterface implements IWelcomeXpInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(WelcomeXpInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return WelcomeXpInterfaceJNI.class;
	}

	@Override
	public boolean get_welcome_done() {
		return (Boolean) callMethod(10);
	}

	@SuppressWarnings("unchecked")
	@Override
	public CheckedFuture<Boolean, RoofException> get_welcome_done_async() {
		return callMethodAsync(10);
	}
}
