/*
 * Declares the network configuration operations exposed under the capability named in @Capability.
 * Each operation comes in a blocking form and a CheckedFuture form that share one @Index number.
 * NasNetworkInterface implements both forms, and the same numbers from 10 to 24 tag the natives in
 * NasNetworkInterfaceJNI. An index must therefore stay identical across all three files for a call
 * to line up with its native.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import java.util.List;

import app.sync.CheckedFuture;

@Capability("com.lacie.nas_config.Network.v1")
public interface INasNetworkInterface
{
	@Index(10)
	public void set_hostname(String hostname);
	/**
	 * The async form's future carries the same result type as the blocking form, using Void where
	 * the blocking form returns nothing. The future is typed to fail with RoofException.
	 */
	@Index(10)
	public CheckedFuture<Void, RoofException> set_hostname_async(String hostname);

	@Index(11)
	public String get_hostname();
	@Index(11)
	public CheckedFuture<String, RoofException> get_hostname_async();
	
	@Index(12)
	public void set_ntp_server(String server);
	@Index(12)
	public CheckedFuture<Void, RoofException> set_ntp_server_async(String server);

	@Index(13)
	public String get_ntp_server();
	@Index(13)
	public CheckedFuture<String, RoofException> get_ntp_server_async();
	
	@Index(14)
	public void set_enable_ntp(boolean enable);
	@Index(14)
	public CheckedFuture<Void, RoofException> set_enable_ntp_async(boolean enable);

	@Index(15)
	public boolean get_enable_ntp();
	/**
	 * Primitive results are boxed in the futures, so this future yields Boolean and
	 * get_ntp_status_async yields Integer.
	 */
	@Index(15)
	public CheckedFuture<Boolean, RoofException> get_enable_ntp_async();
	
	@Index(16)
	public int get_ntp_status();
	@Index(16)
	public CheckedFuture<Integer, RoofException> get_ntp_status_async();
	
	@Index(17)
	public void enable_dhcp(int interface_index);
	@Index(17)
	public CheckedFuture<Void, RoofException> enable_dhcp_async(int interface_index);
	
	@Index(18)
	public List<NetworkInterface> get_network_interfaces();
	@Index(18)
	public CheckedFuture<List<NetworkInterface>, RoofException> get_network_interfaces_async();
	
	@Index(19)
	public void set_network_interface(int interface_index, NetworkInterface interface_info);
	@Index(19)
	public CheckedFuture<Void, RoofException> set_network_interface_async(int interface_index, NetworkInterface interface_info);
	
	@Index(20)
	public ProxyConfig get_proxy_config();
	@Index(20)
	public CheckedFuture<ProxyConfig, RoofException> get_proxy_config_async();
	
	@Index(21)
	public void set_proxy_config(ProxyConfig proxy_info);
	@Index(21)
	public CheckedFuture<Void, RoofException> set_proxy_config_async(ProxyConfig proxy_info);
	
	/**
	 * The result is the ConnectionStatus enum rather than its int code.
	 */
	@Index(22)	
	public ConnectionStatus remote_status();
	@Index(22)
	public CheckedFuture<ConnectionStatus, RoofException> remote_status_async();
	
	@Index(23)
	public void set_remote_access(boolean active);
	@Index(23)
	public CheckedFuture<Void, RoofException> set_remote_access_async(boolean active);
	
	@Index(24)
	public boolean get_remote_access_status();
	@Index(24)
	public CheckedFuture<Boolean, RoofException> get_remote_access_status_async();
}
