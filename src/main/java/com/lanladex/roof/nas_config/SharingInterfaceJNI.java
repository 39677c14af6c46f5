/*
 * Bridges SharingInterface to native code. Each share operation at @Index 11 to 19 is declared as
 * a blocking native and as an Async native that takes an extra requestId and cbToken and returns
 * int. The class extends MySharesJNI, whose constructor runs implicitly before the library loading
 * here.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class SharingInterfaceJNI extends MySharesJNI {

    public SharingInterfaceJNI(){
        // When Debug.nativeLoadDisabled is true, nothing is loaded here.
        // SharesAccessManagementInterfaceJNI loads the same three names, and System.loadLibrary
        // skips a library the class loader already holds.
        if(!Debug.nativeLoadDisabled){
            System.loadLibrary("CommonUsersGroupsSharesLib");    
            System.loadLibrary("ClientUsersGroupsSharesLib");    
            System.loadLibrary("UsersGroupsSharesJNI");
        }
    }
    
    /**
     * Redeclared as native, so the JNI symbol looked up is the one named for SharingInterfaceJNI
     * rather than MySharesJNI.
     */
    @Override
    public synchronized native void disposeNative();
    
    @Override
    protected native void init(long serviceSelector);

    
    @Index(11)
    public native Share add_share_native(Share share);
    @Index(11)
    public native int add_share_nativeAsync(int requestId,Object cbToken,Share share);
    
    @Index(12)
    public native void remove_share_native(int db_id);
    @Index(12)
    public native int remove_share_nativeAsync(int requestId,Object cbToken,int db_id);
    
    @Index(13)
    public native List<Share> list_native(int start,int count);
    @Index(13)
    public native int list_nativeAsync(int requestId,Object cbToken,int start,int count);
    
    /**
     * Index 14 has no arguments: the blocking form takes none, and the async form takes only
     * requestId and cbToken.
     */
    @Index(14)
    public native int nb_shares_native();
    @Index(14)
    public native int nb_shares_nativeAsync(int requestId,Object cbToken);
    
    @Index(15)
    public native List<Share> list_with_search_native(ListInfo info);
    @Index(15)
    public native int list_with_search_nativeAsync(int requestId,Object cbToken, ListInfo info);    
    
    @Index(16)
    public native int nb_shares_with_search_native(ListInfo info);
    @Index(16)
    public native int nb_shares_with_search_nativeAsync(int requestId,Object cbToken, ListInfo info);    
    
    @Index(17)
    public native boolean is_share_name_available_native(String name);
    @Index(17)
    public native int is_share_name_available_nativeAsync(int requestId,Object cbToken, String name);    
    
    @Index(18)
    public native Share get_share_by_name_native(String name);
    @Index(18)
    public native int get_share_by_name_nativeAsync(int requestId,Object cbToken, String name);    
    
    @Index(19)
    public native Share modify_share_native(int db_id,Share share);
    @Index(19)
    public native int modify_share_nativeAsync(int requestId,Object cbToken,int db_id,Share share);    
                
}
