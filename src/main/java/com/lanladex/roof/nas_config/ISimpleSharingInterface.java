/*
 * Extends IMyShares, whose myShares pair holds index 10, so this interface numbers its own methods
 * from 11 to 20 and never reuses 10. It covers SimpleUser create, remove, modify and list; public
 * share list, create, modify and delete; password setting; and linking a user id to an account
 * login and BWLanladexID. Each call has a blocking form and an _async form with the same @Index,
 * returning a CheckedFuture that fails with RoofException.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.nas_config.SimpleSharing.v1")
public interface ISimpleSharingInterface extends IMyShares
{
	@Index(11) public SimpleUser add_user(SimpleUser user);
	@Index(11) public CheckedFuture<SimpleUser,RoofException> add_user_async(SimpleUser user);
	
	/**
	 * The boolean chooses whether the user's personal private share is deleted along with the
	 * user.
	 */
	@Index(12) public void remove_user(int user_id, boolean delete_personal_private_share);
	@Index(12) public CheckedFuture<Void,RoofException> remove_user_async(int user_id, boolean delete_personal_private_share);
	
	@Index(13) public SimpleUser modify(int user_id, SimpleUser user);
	@Index(13) public CheckedFuture<SimpleUser,RoofException> modify_async(int user_id, SimpleUser user);
	
	@Index(14) public List<SimpleUser> list_users();
	@Index(14) public CheckedFuture<List<SimpleUser>,RoofException> list_users_async();

	/**
	 *  Return the list of existing public shares.
	 */
	@Index(15) public java.util.List<Share> get_public_shares();
	@Index(15) public CheckedFuture<List<Share>,RoofException> get_public_shares_async();
	
	/**
	 * Add a new public share with the given name.
	 */
	@Index(16) public Share create_public_share(String share_name);
	@Index(16) public CheckedFuture<Share,RoofException> create_public_share_async(String share_name);
	
	@Index(17) public void delete_public_share(int share_id);
	@Index(17) public CheckedFuture<Void,RoofException> delete_public_share_async(int share_id);
	
	
	@Index(18) public Share modify_public_share(int share_id, Share share);
	@Index(18) public CheckedFuture<Share,RoofException> modify_public_share_async(int share_id, Share share);
	
	
	/**
	 * Unlike the same-named method in IUsersManagementInterface, this one returns a SimpleUser
	 * rather than void.
	 */
	@Index(19) public SimpleUser set_user_password(int user_id, Password password);
	@Index(19) public CheckedFuture<SimpleUser,RoofException> set_user_password_async(int user_id, Password password);
	
	/**
	 * The login string and the BWLanladexID are passed as separate arguments.
	 */
	@Index(20) public SimpleUser set_lanladex_account(int user_id, String lanladex_login, BWLanladexID lanladex_bw_id);
	@Index(20) public CheckedFuture<SimpleUser,RoofException> set_lanladex_account_async(int user_id, String lanladex_login, BWLanladexID lanladex_bw_id);
}
