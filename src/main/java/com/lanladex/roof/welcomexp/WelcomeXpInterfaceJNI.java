package com.lanladex.roof.welcomexp;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import app.sync.Debug;

public class WelcomeXpInterfaceJNI extends AbstractInterfaceJNI {
	public WelcomeXpInterfaceJNI() {
		if (!Debug.nativeDisabled) {
			System.loadLibrary("WelcomeXpJNI");
		}
	}

	@Override
	protected native void init(long address);

	@Override
	public synchronized native void disposeNative();

	@Index(10)
	public native boolean get_welcome_done_native();

	@Index(10)
	public native int get_welcome_done_nativeAsync(int requestId, Object object);
}
