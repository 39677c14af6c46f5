/*
 * Gives Java-side access to share permissions for users and groups. Each public method forwards
 * its arguments, with a fixed number, to callMethod or callMethodAsync inherited from
 * AbstractInterface. That number equals the @Index on the matching pair of native methods in
 * SharesAccessManagementInterfaceJNI. getMethods hands the base class the natives found on that
 * JNI class, and getJNIClass names the same class. Every operation has a blocking form that casts
 * the returned Object to the declared type, and an _async form that returns a CheckedFuture
 * failing with RoofException.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class SharesAccessManagementInterface extends AbstractInterface implements ISharesAccessManagementInterface{

    /**
     * Only the natives of SharesAccessManagementInterfaceJNI are returned. This class extends
     * AbstractInterface directly, so there is no parent list to merge, unlike SharingInterface.
     */
    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(SharesAccessManagementInterfaceJNI.class);
    }

    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return SharesAccessManagementInterfaceJNI.class;
    }

    /**
     * Index 10 grants a user access and index 11 grants a group access. The two differ only in
     * index and in the kind of id that comes first; the share id is always second.
     */
    @Override
    public void add_user_access(int user_db_id, int share_db_id, Access access){
        callMethod(10, user_db_id, share_db_id, access);
    }

    @Override
    public CheckedFuture<Void,RoofException> add_user_access_async(int user_db_id, int share_db_id, Access access){
        return callMethodAsync(10, user_db_id, share_db_id, access);
    }

    @Override
    public void add_group_access(int group_db_id, int share_db_id, Access access){
        callMethod(11, group_db_id, share_db_id, access);
    }

    @Override
    public CheckedFuture<Void,RoofException> add_group_access_async(int group_db_id, int share_db_id, Access access){
        return callMethodAsync(11, group_db_id, share_db_id, access);
    }

    /**
     * Removal takes no Access argument; indices 12 and 13 mirror 10 and 11 for users and groups.
     */
    @Override
    public void remove_user_access(int user_db_id, int share_db_id){
        callMethod(12, user_db_id, share_db_id);
    }

    @Override
    public CheckedFuture<Void,RoofException> remove_user_access_async(int user_db_id, int share_db_id){
        return callMethodAsync(12, user_db_id, share_db_id);
    }

    @Override
    public void remove_group_access(int group_db_id, int share_db_id){
        callMethod(13, group_db_id, share_db_id);
    }

    @Override
    public CheckedFuture<Void,RoofException> remove_group_access_async(int group_db_id, int share_db_id){
        return callMethodAsync(13, group_db_id, share_db_id);
    }

    /**
     * The cast to List<ShareAccess> is unchecked, so a list holding another element type only
     * fails when an element is read. Direct mapping yields ShareAccess elements, while the
     * any-mapping listing at index 16 yields ShareAccessThrough.
     */
    @Override
    public List<ShareAccess> list_shares_accessed_with_direct_mapping(int user_db_id, ListInfo info){
        return (List<ShareAccess>)callMethod(14, user_db_id, info);
    }

    @Override
    public CheckedFuture<List<ShareAccess>,RoofException> list_shares_accessed_with_direct_mapping_async(int user_db_id, ListInfo info){
        return callMethodAsync(14, user_db_id, info);
    }

    /**
     * Casting to Integer and then unboxing to int throws NullPointerException if the call yields
     * null, and ClassCastException if it yields another type. Every nb_ method in this class
     * follows this pattern.
     */
    @Override
    public int nb_shares_accessed_with_direct_mapping(int user_db_id){
        return (Integer)callMethod(15, user_db_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_shares_accessed_with_direct_mapping_async(int user_db_id){
        return callMethodAsync(15, user_db_id);
    }

    /**
     * Uses the same user id and ListInfo inputs as the direct listing at index 14, but casts to a
     * different element type.
     */
    @Override
    public List<ShareAccessThrough> list_shares_accessed_with_any_mapping(int user_db_id, ListInfo info){
        return (List<ShareAccessThrough>)callMethod(16, user_db_id, info);
    }

    @Override
    public CheckedFuture<List<ShareAccessThrough>,RoofException> list_shares_accessed_with_any_mapping_async(int user_db_id, ListInfo info){
        return callMethodAsync(16, user_db_id, info);
    }

    @Override
    public int nb_shares_accessed_with_any_mapping(int user_db_id){
        return (Integer)callMethod(17, user_db_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_shares_accessed_with_any_mapping_async(int user_db_id){
        return callMethodAsync(17, user_db_id);
    }

    /**
     * Indices 18 to 21 reverse the direction of the query: they take a share id and return the
     * users who reach that share, with any-mapping before direct-mapping.
     */
    @Override
    public List<UserAccessThrough> list_users_accessing_with_any_mapping(int share_db_id, ListInfo info){
        return (List<UserAccessThrough>)callMethod(18, share_db_id, info);
    }

    @Override
    public CheckedFuture<List<UserAccessThrough>,RoofException> list_users_accessing_with_any_mapping_async(int share_db_id, ListInfo info){
        return callMethodAsync(18, share_db_id, info);
    }

    @Override
    public int nb_users_accessing_with_any_mapping(int share_db_id){
        return (Integer)callMethod(19, share_db_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_users_accessing_with_any_mapping_async(int share_db_id){
        return callMethodAsync(19, share_db_id);
    }

    @Override
    public List<UserAccess> list_users_accessing_with_direct_mapping(int share_db_id, ListInfo info){
        return (List<UserAccess>)callMethod(20, share_db_id, info);
    }

    @Override
    public CheckedFuture<List<UserAccess>,RoofException> list_users_accessing_with_direct_mapping_async(int share_db_id, ListInfo info){
        return callMethodAsync(20, share_db_id, info);
    }

    @Override
    public int nb_users_accessing_with_direct_mapping(int share_db_id){
        return (Integer)callMethod(21, share_db_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_users_accessing_with_direct_mapping_async(int share_db_id){
        return callMethodAsync(21, share_db_id);
    }

    /**
     * The group queries at 22 to 25 put the count before the list. This is the reverse of the user
     * pairs above, so indices do not run list-then-count throughout.
     */
    @Override
    public int nb_groups_accessing(int share_db_id){
        return (Integer)callMethod(22, share_db_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_groups_accessing_async(int share_db_id){
        return callMethodAsync(22, share_db_id);
    }

    @Override
    public List<GroupAccess> list_groups_accessing(int share_db_id, ListInfo info){
        return (List<GroupAccess>)callMethod(23, share_db_id, info);
    }

    @Override
    public CheckedFuture<List<GroupAccess>,RoofException> list_groups_accessing_async(int share_db_id, ListInfo info){
        return callMethodAsync(23, share_db_id, info);
    }

    @Override
    public int nb_shares_accessed_by_group(int group_db_id){
        return (Integer)callMethod(24, group_db_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_shares_accessed_by_group_async(int group_db_id){
        return callMethodAsync(24, group_db_id);
    }

    /**
     * Returns ShareAccess elements like the direct user listing at index 14, but is keyed by a
     * group id.
     */
    @Override
    public List<ShareAccess> list_shares_accessed_by_group(int group_db_id, ListInfo info){
        return (List<ShareAccess>)callMethod(25, group_db_id, info);
    }

    @Override
    public CheckedFuture<List<ShareAccess>,RoofException> list_shares_accessed_by_group_async(int group_db_id, ListInfo info){
        return callMethodAsync(25, group_db_id, info);
    }
        
}
