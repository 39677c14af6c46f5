/*
 * Defines user account operations at @Index 10 to 19, each as a blocking and _async pair. The
 * operations cover counting and listing users, either plainly or with a ListInfo search, adding a
 * user with a Password, removing, modifying, setting a password, linking an account and checking a
 * login.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.nas_config.UsersManagement.v1")
public interface IUsersManagementInterface {
	@Index(10) public int nb_users();
	@Index(10) public CheckedFuture<Integer, RoofException> nb_users_async();
	
	/**
	 * Takes paging as two ints here, while the search forms take a ListInfo.
	 */
	@Index(11) public List<User> list_users(int start, int nblistInfo);
	@Index(11) public CheckedFuture<List<User>, RoofException> list_users_async(int start, int nblistInfo);

	@Index(12) public int nb_users_with_search(ListInfo info);
	@Index(12) public CheckedFuture<Integer, RoofException> nb_users_with_search_async(ListInfo info);

	@Index(13) public List<User> list_users_with_search(ListInfo info);
	@Index(13) public CheckedFuture<List<User>, RoofException> list_users_with_search_async(ListInfo info);
	
	/**
	 * The password travels as its own Password argument, separate from the User data.
	 */
	@Index(14) public User add_user(User user_info, Password user_password);
	@Index(14) public CheckedFuture<User, RoofException> add_user_async(User user_info, Password user_password);
	
	@Index(15) public void remove_user(int user_id);
	@Index(15) public CheckedFuture<Void, RoofException> remove_user_async(int user_id);
	
	@Index(16) public User modify(int user_id, User user);
	@Index(16) public CheckedFuture<User, RoofException> modify_async(int user_id, User user);

	/**
	 * Returns nothing, unlike set_lanladex_account, which returns a User.
	 */
	@Index(17) public void set_user_password(int user_id, Password password);
	@Index(17) public CheckedFuture<Void, RoofException> set_user_password_async(int user_id, Password password);

	@Index(18) public User set_lanladex_account(int user_id, String lanladex_login, BWLanladexID lanladex_bw_id);
	@Index(18) public CheckedFuture<User, RoofException> set_lanladex_account_async(int user_id, String lanladex_login, BWLanladexID lanladex_bw_id);

	/**
	 * @return Returns true if the login is available.
	 */
	@Index(19) public boolean is_user_login_available(String user_login);
	@Index(19) public CheckedFuture<Boolean, RoofException> is_user_login_available_async(String user_login);
}
