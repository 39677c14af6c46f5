/*
 * Implements INasAuthInterface by passing each method's @Index number and arguments to the
 * inherited callMethod or callMethodAsync, with NasAuthInterfaceJNI as the class searched for
 * native methods. Blocking calls cast the returned Object to the declared type, and void
 * operations ignore it.
 */
package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.sync.CheckedFuture;

public class NasAuthInterface extends AbstractInterface implements INasAuthInterface {

	@Override
	protected ArrayList<Method> getMethods() {
		return findNativeMethods(NasAuthInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
		return NasAuthInterfaceJNI.class;
	}

	@Override
	public String get_authentication_token() {
		return (String) callMethod(10);
	}

	@Override
	public CheckedFuture<String, RoofException> get_authentication_token_async() {
		return callMethodAsync(10);
	}

	@Override
	public void invalidate_token(String token) {
		// The callMethod result is discarded, since invalidate_token returns nothing.
		callMethod(11, token);
	}

	@Override
	public CheckedFuture<Void, RoofException> invalidate_token_async(String token) {
		return callMethodAsync(11, token);
	}
	
	@Override
	public SimpleUser mySelf() {
		// The cast throws ClassCastException if the call yields anything other than a SimpleUser.
		return (SimpleUser) callMethod(12);
	}


	@Override
	public CheckedFuture<SimpleUser, RoofException> mySelf_async() {
		return callMethodAsync(12);
	}


	@Override
	public void change_password(Password pass) {
		callMethod(13,pass);
		
	}


	@Override
	public CheckedFuture<Void, RoofException> change_password_async(Password pass) {
		return callMethodAsync(13, pass);
		
	}


	@Override
	public void associate_lanladex_account(String nas_password,
			BWLanladexID ww_id) {
		// Arguments go in the same order as the parameters of associate_lanladex_account_native:
		// the password, then the BWLanladexID.
		callMethod(14,nas_password,ww_id);
		
	}


	@Override
	public CheckedFuture<Void, RoofException> associate_lanladex_account_async(
			String nas_password, BWLanladexID ww_id) {
		return callMethodAsync(14,nas_password,ww_id);
	}
	
	

}
