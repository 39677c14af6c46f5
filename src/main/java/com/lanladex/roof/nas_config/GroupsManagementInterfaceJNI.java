/*
 * Declares the native entry points behind GroupsManagementInterface, two for each @Index value
 * from 10 to 20. The blocking _native method returns its result directly. The _nativeAsync method
 * also takes a requestId and a callback object and returns an int. Constructing an instance loads
 * three native libraries unless Debug.isDebug is set. disposeNative and init are native overrides
 * of members of AbstractInterfaceJNI.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class GroupsManagementInterfaceJNI extends AbstractInterfaceJNI {

	public GroupsManagementInterfaceJNI() {
		// In debug mode the constructor loads nothing and returns.
		if (!Debug.isDebug) {
			// System.loadLibrary maps each name to the platform's file name and searches
			// java.library.path. The three libraries load in this order, and a missing one makes
			// the constructor throw UnsatisfiedLinkError. Loading an already loaded library again
			// in the same class loader is ignored, so building several instances is allowed.
			System.loadLibrary("CommonUsersGroupsSharesLib");
			System.loadLibrary("ClientUsersGroupsSharesLib");
			System.loadLibrary("UsersGroupsSharesJNI");
		}
	}

    /**
     * Synchronized on the instance, so two threads cannot run disposeNative on the same object at
     * once.
     */
    @Override
    public synchronized native void disposeNative();

    @Override
    protected native void init(long callerId);


    /*
     * Group management
     */
    @Index(10)
    public native List<Group> list_groups_native(int start,
        int nblistInfo);

    @Index(10)
    public native int list_groups_nativeAsync(int requestId, Object callback, int start,
        int nblistInfo);

    @Index(11)
    public native int nb_groups_native();

    @Index(11)
    public native int nb_groups_nativeAsync(int requestId, Object callback);

    @Index(12)
    public native Group add_group_native(String name,
        String description);

    @Index(12)
    public native int add_group_nativeAsync(int requestId, Object callback, String name,
        String description);

    /**
     * Returns nothing, yet its async twin still returns int like every other _nativeAsync method.
     */
    @Index(13)
    public native void remove_group_native(int group_id);

    @Index(13)
    public native int remove_group_nativeAsync(int requestId, Object callback, int group_id);

    @Index(14)
    public native Group modify_native(int group_id,
        Group infos);

    @Index(14)
    public native int modify_nativeAsync(int requestId, Object callback, int group_id,
        Group infos);

    /*
     * Group search
     */
    @Index(15)
    public native boolean is_group_name_available_native(String name);

    @Index(15)
    public native int is_group_name_available_nativeAsync(int requestId, Object callback, String name);

    /*
     * Adding and removing users
     */
    @Index(16)
    public native List<Integer> add_users_to_group_native(int group_id, List<Integer> user_ids); 

    @Index(16)
    public native int add_users_to_group_nativeAsync(int requestId, Object callback, int group_id, List<Integer> user_ids);

    @Index(17)
    public native List<Integer> remove_users_from_group_native(int group_id, List<Integer> user_ids); 

    @Index(17)
    public native int remove_users_from_group_nativeAsync(int requestId, Object callback, int group_id, List<Integer> user_ids);

    /*
     * List users in group
     */
    @Index(18)
    public native List<User> list_users_in_group_native(int group_id,
        int start,
        int nblistInfo);

    @Index(18)
    public native int list_users_in_group_nativeAsync(int requestId, Object callback, int group_id,
        int start,
        int nblistInfo);

    @Index(19)
    public native int nb_users_in_group_native(int group_id);

    @Index(19)
    public native int nb_users_in_group_nativeAsync(int requestId, Object callback, int group_id);

    /*
     * List groups containing users
     */
    @Index(20)
    public native List<Group> my_groups_native();

    @Index(20)
    public native int my_groups_nativeAsync(int requestId, Object callback);
}
