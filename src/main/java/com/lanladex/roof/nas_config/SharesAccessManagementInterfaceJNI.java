/*
 * Bridges share-access operations to native code. The constructor loads three native libraries,
 * and each operation is then declared twice as native: once blocking and once with an Async
 * suffix, both carrying the same @Index. SharesAccessManagementInterface finds these natives
 * through findNativeMethods and passes the same numbers to callMethod, so an index here lines up
 * with the number that class uses.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class SharesAccessManagementInterfaceJNI extends AbstractInterfaceJNI {

    public SharesAccessManagementInterfaceJNI(){
        // When Debug.nativeLoadDisabled is true, this constructor loads none of the three
        // libraries. System.loadLibrary maps each name to the platform's file name and does
        // nothing for a library the same class loader already holds.
        if(!Debug.nativeLoadDisabled){
            System.loadLibrary("CommonUsersGroupsSharesLib");    
            System.loadLibrary("ClientUsersGroupsSharesLib");    
            System.loadLibrary("UsersGroupsSharesJNI"); 
        }
    }
    
    /**
     * Because it is synchronized, concurrent disposeNative calls on one instance run one at a
     * time.
     */
    @Override
    public synchronized native void disposeNative();
    
    /**
     * init receives a long serviceSelector and is redeclared native, so its JNI symbol is the one
     * named for this class.
     */
    @Override
    protected native void init(long serviceSelector);

    /**
     * The blocking form takes the same arguments as
     * SharesAccessManagementInterface.add_user_access and returns void.
     */
    @Index(10)
    public native void add_user_access_native(int user_db_id, int share_db_id, Access access);
    /**
     * Async forms put an int requestId and an Object cbToken before the blocking arguments. They
     * return int in place of the operation's result, even where the blocking form returns void or
     * a List.
     */
    @Index(10)
    public native int add_user_access_nativeAsync(int requestId,Object cbToken, int user_db_id,int share_db_id,Access access);


    @Index(11)
    public native void add_group_access_native(int group_db_id, int share_db_id, Access access);
    @Index(11)
    public native int add_group_access_nativeAsync(int requestId,Object cbToken, int group_db_id,int share_db_id,Access access);


    @Index(12)
    public native void remove_user_access_native(int user_db_id, int share_db_id);
    @Index(12)
    public native int remove_user_access_nativeAsync(int requestId,Object cbToken, int user_db_id,int share_db_id);


    @Index(13)
    public native void remove_group_access_native(int group_db_id, int share_db_id);
    @Index(13)
    public native int remove_group_access_nativeAsync(int requestId,Object cbToken, int group_db_id,int share_db_id);


    @Index(14)
    public native List<ShareAccess> list_shares_accessed_with_direct_mapping_native(int user_db_id, ListInfo info);
    @Index(14)
    public native int list_shares_accessed_with_direct_mapping_nativeAsync(int requestId,Object cbToken, int user_db_id,ListInfo info);


    /**
     * Both forms here return int: the blocking one returns the count, and the async one returns
     * the int that every Async native returns.
     */
    @Index(15)
    public native int nb_shares_accessed_with_direct_mapping_native(int user_db_id);
    @Index(15)
    public native int nb_shares_accessed_with_direct_mapping_nativeAsync(int requestId,Object cbToken, int user_db_id);


    @Index(16)
    public native List<ShareAccessThrough> list_shares_accessed_with_any_mapping_native(int user_db_id, ListInfo info);
    @Index(16)
    public native int list_shares_accessed_with_any_mapping_nativeAsync(int requestId,Object cbToken, int user_db_id,ListInfo info);


    @Index(17)
    public native int nb_shares_accessed_with_any_mapping_native(int user_db_id);
    @Index(17)
    public native int nb_shares_accessed_with_any_mapping_nativeAsync(int requestId,Object cbToken, int user_db_id);


    @Index(18)
    public native List<UserAccessThrough> list_users_accessing_with_any_mapping_native(int share_db_id, ListInfo info);
    @Index(18)
    public native int list_users_accessing_with_any_mapping_nativeAsync(int requestId,Object cbToken, int share_db_id,ListInfo info);


    @Index(19)
    public native int nb_users_accessing_with_any_mapping_native(int share_db_id);
    @Index(19)
    public native int nb_users_accessing_with_any_mapping_nativeAsync(int requestId,Object cbToken, int share_db_id);


    @Index(20)
    public native List<UserAccess> list_users_accessing_with_direct_mapping_native(int share_db_id, ListInfo info);
    @Index(20)
    public native int list_users_accessing_with_direct_mapping_nativeAsync(int requestId,Object cbToken, int share_db_id,ListInfo info);


    @Index(21)
    public native int nb_users_accessing_with_direct_mapping_native(int share_db_id);
    @Index(21)
    public native int nb_users_accessing_with_direct_mapping_nativeAsync(int requestId,Object cbToken, int share_db_id);


    @Index(22)
    public native int nb_groups_accessing_native(int share_db_id);
    @Index(22)
    public native int nb_groups_accessing_nativeAsync(int requestId,Object cbToken, int share_db_id);


    @Index(23)
    public native List<GroupAccess> list_groups_accessing_native(int share_db_id, ListInfo info);
    @Index(23)
    public native int list_groups_accessing_nativeAsync(int requestId,Object cbToken, int share_db_id,ListInfo info);


    @Index(24)
    public native int nb_shares_accessed_by_group_native(int group_db_id);
    @Index(24)
    public native int nb_shares_accessed_by_group_nativeAsync(int requestId,Object cbToken, int group_db_id);


    /**
     * Index 25, the highest in this class, returns List<ShareAccess> like index 14 but is keyed by
     * a group id.
     */
    @Index(25)
    public native List<ShareAccess> list_shares_accessed_by_group_native(int group_db_id, ListInfo info);
    @Index(25)
    public native int list_shares_accessed_by_group_nativeAsync(int requestId,Object cbToken, int group_db_id,ListInfo info);

}
