/*
 * Exposes group listing, counting, creation, removal, editing, name checks and membership edits as
 * Java calls. Each call forwards a fixed number and its arguments to the inherited callMethod or
 * callMethodAsync, then casts what comes back. That number matches the @Index value on the
 * IGroupsManagementInterface method and on the pair of native methods in
 * GroupsManagementInterfaceJNI, and runs from 10 to 20. getMethods and getJNIClass both name
 * GroupsManagementInterfaceJNI, so the two hooks the base class can call agree on one JNI class.
 * The class keeps no state of its own.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class GroupsManagementInterface extends AbstractInterface implements IGroupsManagementInterface {

    /**
     * Hands the JNI class to the inherited findNativeMethods; it must stay the same class that
     * getJNIClass returns, or the two hooks would point at different classes.
     */
    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(GroupsManagementInterfaceJNI.class);
    }

    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return GroupsManagementInterfaceJNI.class;
    }

    /*
     * Group management
     */
    @Override
    public List<Group> list_groups(int start, int nblistInfo) {
        // Arguments go on in the order start then nblistInfo. The cast to List<Group> is
        // unchecked, so a list holding other element types fails with ClassCastException only
        // where an element is read as a Group.
        return (List<Group>) callMethod(10,
            start,
            nblistInfo);
                
    }

    @Override
    public CheckedFuture<List<Group>,RoofException> list_groups_async(int start, int nblistInfo) {
        // Uses the same index 10 as list_groups and returns the future without waiting; its
        // generic types are not checked by the cast.
        return (CheckedFuture<List<Group>,RoofException>) callMethodAsync(10,
            start,
            nblistInfo);
    }

    @Override
    public int nb_groups() {
        // Unboxes the returned Integer, so a null result throws NullPointerException here instead
        // of returning 0.
        return (Integer) callMethod(11);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_groups_async() {
        return (CheckedFuture<Integer,RoofException>) callMethodAsync(11);
    }

    @Override
    public Group add_group(String name, String description) {
        return (Group) callMethod(12,
            name,
            description);
    }

    @Override
    public CheckedFuture<Group,RoofException> add_group_async(String name, String description) {
        return (CheckedFuture<Group,RoofException>) callMethodAsync(12,
            name,
            description);
    }

    @Override
    public void remove_group(int group_id) {
        // The value from callMethod is dropped because this operation returns void.
        callMethod(13,
            group_id);
    }

    @Override
    public CheckedFuture<Void,RoofException> remove_group_async(int group_id) {
        // The future's value type is Void, so only completion or a RoofException carries meaning.
        return (CheckedFuture<Void,RoofException>) callMethodAsync(13,
            group_id);
    }

    @Override
    public Group modify(int group_id, Group infos) {
        return (Group) callMethod(14,
            group_id,
            infos);
    }

    @Override
    public CheckedFuture<Group,RoofException> modify_async(int group_id, Group infos) {
        return (CheckedFuture<Group,RoofException>) callMethodAsync(14,
            group_id,
            infos);
    }

    /*
     * Group search
     */
    @Override
    public boolean is_group_name_available(String name) {
        // As with the other primitive returns, unboxing a null Boolean throws
        // NullPointerException.
        return (Boolean) callMethod(15,
            name);
    }

    @Override
    public CheckedFuture<Boolean,RoofException> is_group_name_available_async(String name) {
        return (CheckedFuture<Boolean,RoofException>) callMethodAsync(15,
            name);
    }

    /*
     * Adding and removing users
     */
    @Override
    public List<Integer> add_users_to_group(int group_id, List<Integer> user_ids) {
        // The list of Integer ids is cast unchecked, like the group lists.
        return (List<Integer>) callMethod(16,
            group_id,
            user_ids);
    }

    @Override
    public CheckedFuture<List<Integer>,RoofException> add_users_to_group_async(int group_id, List<Integer> user_ids) {
        return (CheckedFuture<List<Integer>,RoofException>) callMethodAsync(16,
            group_id,
            user_ids);
    }

    @Override
    public List<Integer> remove_users_from_group(int group_id, List<Integer> user_ids) {
        return (List<Integer>) callMethod(17,
            group_id,
            user_ids);
    }

    @Override
    public CheckedFuture<List<Integer>,RoofException> remove_users_from_group_async(int group_id, List<Integer> user_ids) {
        return (CheckedFuture<List<Integer>,RoofException>) callMethodAsync(17,
            group_id,
            user_ids);
    }

    /*
     * List users in group
     */
    @Override
    public List<User> list_users_in_group(int group_id, int start, int nblistInfo) {
        // Forwards group_id, start and nblistInfo in that order; swapping them still compiles
        // because all three are int.
        return (List<User>) callMethod(18,
            group_id,
            start,
            nblistInfo);                
    }

    @Override
    public CheckedFuture<List<User>,RoofException> list_users_in_group_async(int group_id, int start, int nblistInfo) {
        return (CheckedFuture<List<User>,RoofException>) callMethodAsync(18,
            group_id,
            start,
            nblistInfo);
    }

    @Override
    public int nb_users_in_group(int group_id) {
        return (Integer) callMethod(19,
            group_id);
    }

    @Override
    public CheckedFuture<Integer,RoofException> nb_users_in_group_async(int group_id) {
        return (CheckedFuture<Integer,RoofException>) callMethodAsync(19,
            group_id);
    }

    /*
     * List groups containing users
     */
    @Override
    public List<Group> my_groups() {
        // Sends index 20 with no further arguments.
        return (List<Group>) callMethod(20);
    }

    @Override
    public CheckedFuture<List<Group>,RoofException> my_groups_async() {
        return (CheckedFuture<List<Group>,RoofException>) callMethodAsync(20);
    }
}
