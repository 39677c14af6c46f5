/*
 * Holds the native side of the network capability. The constructor loads the native libraries.
 * Each operation appears as a blocking native and an Async native that share one @Index from 10 to
 * 24. The blocking natives return the result type of the matching INasNetworkInterface method.
 * Each Async native takes an rpcIdentifier and a callback ahead of the operation's own arguments
 * and returns an int.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.Debug;

public class NasNetworkInterfaceJNI extends AbstractInterfaceJNI
{
	public NasNetworkInterfaceJNI()
	{
		// Libraries load only when Debug.disabled is false, and in the order written: common, then
		// client, then the JNI library. With Debug.disabled true, nothing is loaded here.
		if (!Debug.disabled)
		{
			System.loadLibrary("CommonNasNetworkLib");
			System.loadLibrary("ClientNasNetworkLib");
			System.loadLibrary("NasNetworkJNI");
		}
	}

	/**
	 * Overrides the base class's init hook with a native that receives a callback handler passed
	 * as a long.
	 */
	@Override
	protected native void init(long callBackHandler);

	/**
	 * Marked synchronized, so two threads calling disposeNative on the same instance run it one
	 * after the other.
	 */
	@Override
	public synchronized native void disposeNative();
	
	@Index(10)
	public native void set_hostname_native(String hostname);
	@Index(10)
	public native int set_hostname_nativeAsync(int rpcIdentifier, Object callback, String hostname);

	@Index(11)
	public native String get_hostname_native();
	@Index(11)
	public native int get_hostname_nativeAsync(int rpcIdentifier, Object callback);

	@Index(12)
	public native void set_ntp_server_native(String server);
	@Index(12)
	public native int set_ntp_server_nativeAsync(int rpcIdentifier, Object callback, String server);

	@Index(13)
	public native String get_ntp_server_native();
	@Index(13)
	public native int get_ntp_server_nativeAsync(int rpcIdentifier, Object callback);

	/**
	 * The parameter is named enabled here and enable in the interface. JNI binds natives by method
	 * name and signature, not by parameter names, so the difference has no effect on the binding.
	 */
	@Index(14)
	public native void set_enable_ntp_native(boolean enabled);
	@Index(14)
	public native int set_enable_ntp_nativeAsync(int rpcIdentifier, Object callback, boolean enabled);

	@Index(15)
	public native boolean get_enable_ntp_native();
	@Index(15)
	public native int get_enable_ntp_nativeAsync(int rpcIdentifier, Object callback);

	@Index(16)
	public native int get_ntp_status_native();
	@Index(16)
	public native int get_ntp_status_nativeAsync(int rpcIdentifier, Object callback);

	@Index(17)
	public native void enable_dhcp_native(int interface_index);
	@Index(17)
	public native int enable_dhcp_nativeAsync(int rpcIdentifier, Object callback, int interface_index);

	@Index(18)
	public native List<NetworkInterface> get_network_interfaces_native();
	@Index(18)
	public native int get_network_interfaces_nativeAsync(int rpcIdentifier, Object callback);

	@Index(19)
	public native void set_network_interface_native(int interface_index, NetworkInterface interface_info);
	@Index(19)
	public native int set_network_interface_nativeAsync(int rpcIdentifier, Object callback, int interface_index, NetworkInterface interface_info);

	@Index(20)
	public native ProxyConfig get_proxy_config_native();
	@Index(20)
	public native int get_proxy_config_nativeAsync(int rpcIdentifier, Object callback);

	@Index(21)
	public native void set_proxy_config_native(ProxyConfig proxy_info);
	@Index(21)
	public native int set_proxy_config_nativeAsync(int rpcIdentifier, Object callback, ProxyConfig proxy_info);
	
	@Index(22)
	public native ConnectionStatus remote_status_native();
	@Index(22)
	public native int remote_status_nativeAsync(int rpcIdentifier, Object callback);
	
	@Index(23)
	public native void set_remote_access_native(boolean active);
	@Index(23)
	public native int set_remote_access_nativeAsync(int rpcIdentifier, Object callback, boolean active);
	
	@Index(24)
	public native boolean get_remote_access_status_native();
	@Index(24)
	public native int get_remote_access_status_nativeAsync(int rpcIdentifier, Object callback);	
}
