/*
 * Administers shares on top of MyShares. Each method forwards to callMethod or callMethodAsync
 * with a number from 11 to 19 that matches the @Index of a native pair in SharingInterfaceJNI.
 * Blocking forms cast the result, and _async forms return a CheckedFuture failing with
 * RoofException. getMethods merges the parent's natives with those of SharingInterfaceJNI, while
 * getJNIClass names only SharingInterfaceJNI.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class SharingInterface extends MyShares implements ISharingInterface{

    @Override
    protected ArrayList<Method> getMethods() {
        // super.getMethods() is extended in place, so the returned ArrayList holds the parent's
        // methods first and then those of SharingInterfaceJNI. Without the super call, whatever
        // MyShares contributes would be missing.
        ArrayList<Method> methods=super.getMethods();
        methods.addAll(findNativeMethods(SharingInterfaceJNI.class));
        return methods;
    }
    
    @Override
    protected Class<? extends AbstractInterfaceJNI> getJNIClass() {
        return SharingInterfaceJNI.class;
    }

    @Override
    public Share add_share(Share share){
        return (Share)callMethod(11,share);
    }
    
    @Override
    public CheckedFuture<Share,RoofException> add_share_async(Share share){
        return callMethodAsync(11, share);
    }
    
    @Override
    public void remove_share(int db_id){
        callMethod(12, db_id);
    }
    
    @Override
    public CheckedFuture<Void,RoofException> remove_share_async(int db_id){
        return callMethodAsync(12, db_id);
    }
    
    /**
     * Pages plainly by start and count, unlike list_with_search at index 15, which takes a
     * ListInfo.
     */
    @Override
    public List<Share> list(int start,int count){
        return (List<Share>)callMethod(13,start,count);
    }
    
    @Override
    public CheckedFuture<List<Share>,RoofException> list_async(int start,int count){
        return callMethodAsync(13, start, count);
    }
    
    @Override
    public int nb_shares(){
        // Unboxing the Integer throws NullPointerException if the call yields null.
        // nb_shares_with_search and is_share_name_available unbox the same way to int and boolean.
        return (Integer)callMethod(14);
    }
    
    @Override
    public CheckedFuture<Integer,RoofException> nb_shares_async(){
        return callMethodAsync(14);
    }
    
    @Override
    public List<Share> list_with_search(ListInfo info){
        return (List<Share>)callMethod(15, info);
    }
    
    @Override
    public CheckedFuture<List<Share>,RoofException> list_with_search_async(ListInfo info){
        return callMethodAsync(15, info);
    }
    
    @Override
    public int nb_shares_with_search(ListInfo info){
        return (Integer)callMethod(16, info);
    }
    
    @Override
    public CheckedFuture<Integer,RoofException> nb_shares_with_search_async(ListInfo info){
        return callMethodAsync(16, info);
    }
    
    @Override
    public boolean is_share_name_available(String name){
        return (Boolean)callMethod(17, name);
    }
    
    @Override
    public CheckedFuture<Boolean,RoofException> is_share_name_available_async(String name){
        return callMethodAsync(17, name);
    }
    
    @Override
    public Share get_share_by_name(String name){
        return (Share)callMethod(18, name);
    }
    
    @Override
    public CheckedFuture<Share,RoofException> get_share_by_name_async(String name){
        return callMethodAsync(18, name);
    }
    
    @Override
    public Share modify_share(int db_id,Share share){
        // db_id selects the share and share carries the new values. The result is cast to Share
        // and throws ClassCastException on any other type.
        return (Share)callMethod(19, db_id,share);
    }
    
    @Override
    public CheckedFuture<Share,RoofException> modify_share_async(int db_id,Share share){
        return callMethodAsync(19, db_id, share);
    }
}
