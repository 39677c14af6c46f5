/*
 * Declares the Java-side native entry points for user management. The constructor loads the three
 * native libraries. Each operation appears twice under one @Index number: a blocking native that
 * returns the result directly, and an Async native that takes an rpcIdentifier and a callback
 * ahead of its own arguments and returns an int. The @Index numbers, running from 10 to 19, are
 * what pair each blocking native with its Async twin, so a number must not be reused for a
 * different operation.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class UsersManagementInterfaceJNI extends AbstractInterfaceJNI
{
	public UsersManagementInterfaceJNI()
	{
		// The three libraries are loaded only when Debug.disabled is false. When it is true, this
		// constructor binds nothing, and a native below called without some other binding throws
		// UnsatisfiedLinkError.
		if (!Debug.disabled)
		{
			System.loadLibrary("CommonUsersGroupsSharesLib");
			System.loadLibrary("ClientUsersGroupsSharesLib");
			System.loadLibrary("UsersGroupsSharesJNI");
		}
	}

	@Override
	protected native void init(long callBackHandler);

	@Override
	public synchronized native void disposeNative();

	@Index(10)
	public native int nb_users_native();
	@Index(10)
	public native int nb_users_nativeAsync(int rpcIdentifier, Object callback);

	/**
	 * Indexes 11 and 13 both return List<User>. This one is bounded by two ints, begin_index and
	 * count, while the search form at index 13 takes a single ListInfo.
	 */
	@Index(11)
	public native List<User> list_users_native(int begin_index, int count);
	@Index(11)
	public native int list_users_nativeAsync(int rpcIdentifier, Object callback, int begin_index, int count);

	/**
	 * The count at index 12 and the list at index 13 take the same ListInfo type, so one ListInfo
	 * value can be passed to both calls.
	 */
	@Index(12)
	public native int nb_users_with_search_native(ListInfo list_info);
	@Index(12)
	public native int nb_users_with_search_nativeAsync(int rpcIdentifier, Object callback, ListInfo list_info);

	@Index(13)
	public native List<User> list_users_with_search_native(ListInfo list_info);
	@Index(13)
	public native int list_users_with_search_nativeAsync(int rpcIdentifier, Object callback, ListInfo list_info);

	@Index(14)
	public native User add_user_native(User user_info, Password password);
	@Index(14)
	public native int add_user_nativeAsync(int rpcIdentifier, Object callback, User user_info, Password password);

	@Index(15)
	public native void remove_user_native(int uid);
	@Index(15)
	public native int remove_user_nativeAsync(int rpcIdentifier, Object callback, int uid);

	@Index(16)
	public native User modify_native(int uid, User user_info);
	@Index(16)
	public native int modify_nativeAsync(int rpcIdentifier, Object callback, int uid, User user_info);

	@Index(17)
	public native void set_user_password_native(int uid, Password password);
	@Index(17)
	public native int set_user_password_nativeAsync(int rpcIdentifier, Object callback, int uid, Password password);

	@Index(18)
	public native User set_lanladex_account_native(int uid, String account_login, BWLanladexID account_credentials);
	@Index(18)
	public native int set_lanladex_account_nativeAsync(int rpcIdentifier, Object callback, int uid, String account_login, BWLanladexID account_credentials);

	@Index(19)
	public native boolean is_user_login_available_native(String login);
	@Index(19)
	public native int is_user_login_available_nativeAsync(int rpcIdentifier, Object callback, String login);
}
