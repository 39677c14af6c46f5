/*
 * Defines the group operations under one @Capability name. Each operation comes twice with the
 * same @Index: a blocking method and an _async method returning a CheckedFuture whose error type
 * is RoofException. The @Index values 10 to 20 are the numbers GroupsManagementInterface passes to
 * callMethod and that GroupsManagementInterfaceJNI puts on its natives. Changing a number here
 * therefore means changing all three files together.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.nas_config.GroupsManagement.v1")
public interface IGroupsManagementInterface {
    /*
     * Group management
     */
    @Index(10)
    public List<Group> list_groups(int nb_reserved_capacity, int nb_max_capacity);

    @Index(10)
    public CheckedFuture<List<Group>,RoofException> list_groups_async(int nb_reserved_capacity, int nb_max_capacity);

    @Index(11)
    public int nb_groups();

    /**
     * The future's value is a boxed Integer because generic types cannot hold int.
     */
    @Index(11)
    public CheckedFuture<Integer,RoofException> nb_groups_async();

    @Index(12)
    public Group add_group(String name,
        String description);

    @Index(12)
    public CheckedFuture<Group,RoofException> add_group_async(String name,
        String description);

    @Index(13)
    public void remove_group(int group_id);

    /**
     * Void marks an operation with no result.
     */
    @Index(13)
    public CheckedFuture<Void,RoofException> remove_group_async(int group_id);

    @Index(14)
    public Group modify(int group_id,
        Group infos);

    @Index(14)
    public CheckedFuture<Group,RoofException> modify_async(int group_id,
        Group infos);

    /*
     * Group search
     */
    @Index(15)
    public boolean is_group_name_available(String name);

    @Index(15)
    public CheckedFuture<Boolean,RoofException> is_group_name_available_async(String name);

    /*
     * Adding and removing users
     */
    @Index(16)
    public List<Integer> add_users_to_group(int group_id, List<Integer> user_ids); 

    @Index(16)
    public CheckedFuture<List<Integer>,RoofException> add_users_to_group_async(int group_id, List<Integer> user_ids);

    @Index(17)
    public List<Integer> remove_users_from_group(int group_id, List<Integer> user_ids); 

    @Index(17)
    public CheckedFuture<List<Integer>,RoofException> remove_users_from_group_async(int group_id, List<Integer> user_ids);

    /*
     * List users in group
     */
    @Index(18)
    public List<User> list_users_in_group(int group_id,
        int nb_reserved_capacity, int nb_max_capacity);

    @Index(18)
    public CheckedFuture<List<User>,RoofException> list_users_in_group_async(int group_id,
        int nb_reserved_capacity, int nb_max_capacity);

    @Index(19)
    public int nb_users_in_group(int group_id);

    @Index(19)
    public CheckedFuture<Integer,RoofException> nb_users_in_group_async(int group_id);

    /*
     * List groups containing users
     */
    @Index(20)
    public List<Group> my_groups();

    @Index(20)
    public CheckedFuture<List<Group>,RoofException> my_groups_async();
}
