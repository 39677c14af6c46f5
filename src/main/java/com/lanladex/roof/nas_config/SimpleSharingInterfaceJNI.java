/*
 * Bridges SimpleSharingInterface to native code. The constructor loads its own three
 * simple-sharing libraries. Each operation at @Index 11 to 20 appears as a blocking native and as
 * an Async native that prepends requestId and cbToken and returns int. The class extends
 * MySharesJNI, whose constructor runs first.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class SimpleSharingInterfaceJNI extends MySharesJNI {

    public SimpleSharingInterfaceJNI(){
        // The skip rule is the same as in the other JNI classes. These three library names differ
        // from the users-groups-shares libraries, so a process using both interfaces loads both
        // sets.
        if(!Debug.nativeLoadDisabled){
            System.loadLibrary("CommonSimpleSharingLib");    
            System.loadLibrary("ClientSimpleSharingLib");    
            System.loadLibrary("SimpleSharingJNI");     
        }
    }

    /**
     * synchronized makes disposeNative calls on one instance run one at a time. It is redeclared
     * native, so its JNI symbol is the one named for this class.
     */
    @Override
    public synchronized native void disposeNative();

    @Override
    protected native void init(long serviceSelector);

    @Index(11)
    public native SimpleUser add_user_native(SimpleUser user);
    @Index(11)
    public native int add_user_nativeAsync(int requestId,Object cbToken, SimpleUser user);
    
    /**
     * The parameter is named purge_dir here and purgeDir in the wrapper; only its position matters
     * to the call.
     */
    @Index(12)
    public native void remove_user_native(int userId,boolean purge_dir);
    @Index(12)
    public native int remove_user_nativeAsync(int requestId,Object cbToken, int userId,boolean purge_dir);
    
    @Index(13)
    public native SimpleUser modify_native(int userId,SimpleUser newUserInfo);
    @Index(13)
    public native int modify_nativeAsync(int requestId,Object cbToken,int userId,SimpleUser newUserInfo);
    
    
    @Index(14)
    public native List<SimpleUser> list_users_native();
    @Index(14)
    public native int list_users_nativeAsync(int requestId,Object cbToken);
    
    @Index(15)
    public native List<Share> get_public_shares_native();    
    @Index(15)
    public native int get_public_shares_nativeAsync(int requestId,Object cbToken);   
    
    @Index(16)
    public native Share create_public_share_native(String name);    
    @Index(16)
    public native int create_public_share_nativeAsync(int requestId,Object cbToken, String name);   
    
    @Index(17)
    public native void delete_public_share_native(int dbid);    
    @Index(17)
    public native int delete_public_share_nativeAsync(int requestId,Object cbToken,int dbid);   
    
    @Index(18)
    public native Share modify_public_share_native(int dbid, Share share);
    @Index(18)
    public native int modify_public_share_nativeAsync(int requestId,Object cbToken, int dbid, Share share);

    @Index(19)
    public native SimpleUser set_user_password_native(int userId,Password newPwd);    
    @Index(19)
    public native int set_user_password_nativeAsync(int requestId,Object cbToken, int userId,Password newPwd);    
    
    /**
     * Index 20, the highest here, takes a login String and a BWLanladexID alongside the user id
     * and returns a SimpleUser.
     */
    @Index(20)
    public native SimpleUser set_lanladex_account_native(int userId,String login, BWLanladexID waid);
    @Index(20)
    public native int set_lanladex_account_nativeAsync(int requestId,Object cbToken, int userId,String login, BWLanladexID waid);
    
    
}
