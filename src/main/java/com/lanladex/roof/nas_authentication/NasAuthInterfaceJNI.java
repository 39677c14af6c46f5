/*
 * Declares the native methods behind NasAuthInterface, one blocking and one async for each @Index
 * value from 10 to 14, plus native init and dispose hooks; the constructor loads three native
 * libraries.
 */
package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.rpc.Index;

import app.sync.Debug;

public class NasAuthInterfaceJNI extends AbstractInterfaceJNI {

	public NasAuthInterfaceJNI() {
		// When Debug.nativeDisabled is true, no library loads and none of the native methods here
		// can bind.
		if (!Debug.nativeDisabled) {
			System.loadLibrary("CommonNasAuthenticationLib");
			System.loadLibrary("ClientNasAuthenticationLib");
			System.loadLibrary("NasAuthenticationJNI");
		}
	}

	@Override
	protected native void init(long address);

	@Override
	public synchronized native void disposeNative();

	@Index(10)
	public native String get_authentication_token_native();

	/**
	 * Each async form returns int and takes a request id and an object before the blocking form's
	 * own parameters, as invalidate_token_nativeAsync does.
	 */
	@Index(10)
	public native int get_authentication_token_nativeAsync(int requestId,
			Object object);

	@Index(11)
	public native void invalidate_token_native(String token);

	@Index(11)
	public native int invalidate_token_nativeAsync(int requestId,
			Object object, String token);

	@Index(12)
	public native SimpleUser mySelf_native();

	@Index(12)
	public native int mySelf_nativeAsync(int requestId, Object object);

	
	@Index(13)
	public native void change_password_native(Password pass);

	@Index(13)
	public native int change_password_nativeAsync(int requestId, Object object, Password pass);
	
	
	@Index(14)
	public native void associate_lanladex_account_native(String nas_password, BWLanladexID ww_id);

	@Index(14)
	public native int associate_lanladex_account_nativeAsync(int requestId, Object object, String nas_password, BWLanladexID ww_id);
	
}
