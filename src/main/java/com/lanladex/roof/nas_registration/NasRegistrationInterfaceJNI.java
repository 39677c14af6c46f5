package com.lanladex.roof.nas_registration;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;

import app.sync.Debug;

public class NasRegistrationInterfaceJNI extends AbstractInterfaceJNI {
	public NasRegistrationInterfaceJNI() {
		if (!Debug.nativeDisabled) {
			System.loadLibrary("NasRegistrationJNI");
		}
	}

	@Override
	protected native void init(long address);

	@Override
	public synchronized native void disposeNative();
}
