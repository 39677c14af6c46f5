/*
 * Declares five authentication operations, each in a blocking form and a CheckedFuture form: token
 * fetch, token invalidation, the current user, password change and account association. Both forms
 * of one operation share an @Index value from 10 to 14, and operations without a result use
 * CheckedFuture<Void, RoofException>.
 */
package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import app.sync.CheckedFuture;

@Capability("com.lacie.nas_config.nas_authentication.v1")
public interface INasAuthInterface {

	@Index(10)
	public String get_authentication_token();

	@Index(10)
	public CheckedFuture<String, RoofException> get_authentication_token_async();

	@Index(11)
	public void invalidate_token(String token);

	@Index(11)
	public CheckedFuture<Void, RoofException> invalidate_token_async(String token);
	
	
	@Index(12)
	public SimpleUser  mySelf();
	@Index(12)
	public CheckedFuture<SimpleUser, RoofException> mySelf_async();
	
	@Index(13)
	public void change_password(Password password);
	@Index(13)
	public CheckedFuture<Void, RoofException> change_password_async(Password password);
	
	/**
	 * Takes the NAS password together with the BWLanladexID to link; NasAuthInterface passes them
	 * to the call in this order.
	 */
	@Index(14)
	public void associate_lanladex_account(String nas_password , BWLanladexID ww_id);
	@Index(14)
	public CheckedFuture<Void, RoofException> associate_lanladex_account_async(String nas_password , BWLanladexID ww_id);

}
