/*
 * Administers user accounts. Each method forwards its arguments to callMethod or callMethodAsync
 * with a number from 10 to 19 that equals the @Index of a matching native in
 * UsersManagementInterfaceJNI. Blocking forms return a cast result, and _async forms return a
 * CheckedFuture failing with RoofException. getMethods supplies only that JNI class's natives,
 * because this class extends AbstractInterface directly.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class UsersManagementInterface extends AbstractInterface implements IUsersManagementInterface{

    @Override
    protected ArrayList<Method> getMethods() {
        return findNativeMethods(UsersManagementInterfaceJNI.class);
    }

    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return UsersManagementInterfaceJNI.class;
    }
    
    @Override
    public int nb_users(){
        // Unboxing throws NullPointerException if the call yields null. nb_users_with_search and
        // is_user_login_available unbox the same way.
        return (Integer)callMethod(10);
    }
    
    @Override
    public CheckedFuture<Integer,RoofException> nb_users_async(){
        return callMethodAsync(10);
    }
    
    /**
     * Pages the full set of users by start and count, whereas the _with_search pair at indices 12
     * and 13 filters through a ListInfo.
     */
    @Override
    public List<User> list_users(int start, int count){
        return (List<User>)callMethod(11,start,count);
    }
    
    @Override
    public CheckedFuture<List<User>,RoofException> list_users_async(int start, int count){
        return callMethodAsync(11, start, count);
    }
    
    @Override
    public int nb_users_with_search(ListInfo info){
        return (Integer)callMethod(12, info);
    }
    
    @Override
    public CheckedFuture<Integer,RoofException> nb_users_with_search_async(ListInfo info){
	return callMethodAsync(12, info);
    }
    
    @Override
    public List<User> list_users_with_search(ListInfo info){
        return (List<User>)callMethod(13,info);
    }
    
    @Override
    public CheckedFuture<List<User>,RoofException> list_users_with_search_async(ListInfo info){
	    return callMethodAsync(13, info);
    }
    
    @Override
    public User add_user(User user,Password password){
        // The Password travels beside the User rather than inside it. The result goes through a
        // checked cast to User.
        return (User)callMethod(14,user, password);
    }
    
    @Override
    public CheckedFuture<User,RoofException> add_user_async(User user,Password password){
        return callMethodAsync(14, user, password);
    }
    
    @Override
    public void remove_user(int user_db_id){
        callMethod(15,user_db_id);
    }
    
    @Override
    public CheckedFuture<Void,RoofException> remove_user_async(int user_db_id){
        return callMethodAsync(15, user_db_id);
    }
    
    @Override
    public User modify(int id,User modified_user){
        return (User)callMethod(16,id, modified_user);
    }
    
    @Override
    public CheckedFuture<User,RoofException> modify_async(int id, User modified_user){
        return callMethodAsync(16, id, modified_user);
    }
    
    @Override
    public void set_user_password(int id,Password new_password){
        // Returns nothing, unlike SimpleSharingInterface.set_user_password, which returns the
        // updated SimpleUser.
        callMethod(17,id, new_password);
    }
    
    @Override
    public CheckedFuture<Void,RoofException> set_user_password_async(int id,Password new_password){
        return callMethodAsync(17, id, new_password);
    }
    
    @Override
    public User set_lanladex_account(int id,String waid_login, BWLanladexID waid){
        // waid_login and waid are forwarded in that order after id.
        return (User)callMethod(18,id,waid_login,waid);
    }
    
    @Override
    public CheckedFuture<User,RoofException> set_lanladex_account_async(int id,String waid_login, BWLanladexID waid){
        return callMethodAsync(18, id, waid_login, waid);
    }
    
    @Override
    public boolean is_user_login_available(String sLogin){
        // A null from the call would throw NullPointerException when the Boolean is unboxed to
        // boolean.
        return (Boolean)callMethod(19,sLogin);
    }
    
    @Override
    public CheckedFuture<Boolean,RoofException> is_user_login_available_async(String sLogin){
        return callMethodAsync(19, sLogin);
    }
        
}
