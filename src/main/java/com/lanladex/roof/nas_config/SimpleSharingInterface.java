/*
 * Administers simplified users and public shares on top of MyShares. Methods forward to callMethod
 * or callMethodAsync with numbers 11 to 20 that match the @Index pairs in
 * SimpleSharingInterfaceJNI. Blocking forms cast the result, and _async forms return a
 * CheckedFuture failing with RoofException. getMethods appends the natives of
 * SimpleSharingInterfaceJNI to the parent's list, and getJNIClass names that JNI class alone. Its
 * numbers 11 to 19 coincide with SharingInterface's, whose natives sit in a different JNI class.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class SimpleSharingInterface extends MyShares implements ISimpleSharingInterface {

    @Override
    protected ArrayList<Method> getMethods() {
        // The parent list is changed with addAll and then returned, which keeps the natives of
        // MyShares ahead of this class's own.
        ArrayList<Method> methods=super.getMethods();
        methods.addAll(findNativeMethods(SimpleSharingInterfaceJNI.class));
        return methods;
    }
    
    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return SimpleSharingInterfaceJNI.class;
    }

    @Override
    public SimpleUser add_user(SimpleUser user){
        return (SimpleUser)callMethod(11,user);
    }
    
    @Override
    public CheckedFuture<SimpleUser,RoofException> add_user_async(SimpleUser user){
        return callMethodAsync(11, user);
    }
                    
    @Override
    public void remove_user(int userId,boolean purgeDir){
        // purgeDir is passed through as the boolean purge_dir of remove_user_native; this class
        // does nothing else with it.
        callMethod(12,userId,purgeDir);
    }
    
    @Override
    public CheckedFuture<Void,RoofException> remove_user_async(int userId,boolean purgeDir){
        return callMethodAsync(12, userId, purgeDir);
    }
            
    @Override
    public SimpleUser modify(int userId,SimpleUser newUserInfo){
        return (SimpleUser)callMethod(13, userId,newUserInfo);
    }
    
    @Override
    public CheckedFuture<SimpleUser,RoofException> modify_async(int userId,SimpleUser newUserInfo){
        return callMethodAsync(13, userId, newUserInfo);
    }
    

    @Override
    public List<SimpleUser> list_users(){
        // list_users and get_public_shares take no paging arguments and no ListInfo, unlike the
        // list calls in SharingInterface.
        return (List<SimpleUser>)callMethod(14);
    }
    
    @Override
    public CheckedFuture<List<SimpleUser>,RoofException> list_users_async(){
        return callMethodAsync(14);
    }
                
    @Override
    public List<Share> get_public_shares(){
        return (List<Share>)callMethod(15);
    }
    
    @Override
    public CheckedFuture<List<Share>,RoofException> get_public_shares_async(){
        return callMethodAsync(15);
    }
                    
    @Override
    public Share create_public_share(String name){
        return (Share)callMethod(16,name);
    }
    
    @Override
    public CheckedFuture<Share,RoofException> create_public_share_async(String name){
        return callMethodAsync(16, name);
    }
                 
    @Override
    public void delete_public_share(int dbid){
        callMethod(17,dbid);
    }
    
    @Override
    public CheckedFuture<Void,RoofException> delete_public_share_async(int dbid){
        return callMethodAsync(17, dbid);
    }
    
    
    @Override
    public Share modify_public_share(int dbid,Share share){
        return (Share)callMethod(18,dbid,share);
    }        
    
    @Override
    public CheckedFuture<Share,RoofException> modify_public_share_async(int dbid,Share share){
        return callMethodAsync(18, dbid, share);
    }
                    
    @Override
    public SimpleUser set_user_password(int userId,Password newPwd){
        // Unlike UsersManagementInterface.set_user_password, which returns void, this returns the
        // SimpleUser the call yields.
        return (SimpleUser)callMethod(19,userId,newPwd);
    }
    
    @Override
    public CheckedFuture<SimpleUser,RoofException> set_user_password_async(int userId,Password newPwd){
        return callMethodAsync(19, userId, newPwd);
    }
                    
    @Override
    public SimpleUser set_lanladex_account(int userId,String login,BWLanladexID walId){
        // userId, login and walId are forwarded in that order, matching the (userId, login, waid)
        // parameters of set_lanladex_account_native.
        return (SimpleUser)callMethod(20,userId,login,walId);
    }        
    
    @Override
    public CheckedFuture<SimpleUser,RoofException> set_lanladex_account_async(int userId,String login,BWLanladexID walId){
        return callMethodAsync(20, userId, login, walId);
    }
        
}
