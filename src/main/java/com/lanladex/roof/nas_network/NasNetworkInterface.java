/*
 * Implements INasNetworkInterface by forwarding every call, by its @Index number, to the inherited
 * callMethod or callMethodAsync of AbstractInterface. getMethods and getJNIClass both point the
 * base class at NasNetworkInterfaceJNI, whose natives carry the same index numbers. Each number
 * written here must match the @Index of the matching interface method and native. Blocking methods
 * cast the Object that callMethod returns to the declared result type, while the async methods
 * return the future as is.
 */
package com.lanladex.roof.nas_network;

import com.lanladex.roof.capabilities.AbstractInterface;
import com.lanladex.roof.capabilities.AbstractInterfaceJNI;
import com.lanladex.roof.exception.RoofException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.sync.CheckedFuture;

public class NasNetworkInterface extends AbstractInterface implements INasNetworkInterface
{
	/**
	 * Collects the methods through findNativeMethods on the JNI class, the same class that
	 * getJNIClass names, so these two overrides must change together.
	 */
	@Override
	protected ArrayList<Method> getMethods()
	{
		return findNativeMethods(NasNetworkInterfaceJNI.class);
	}

	@Override
	protected Class<? extends AbstractInterfaceJNI> getJNIClass()
	{
		return NasNetworkInterfaceJNI.class;
	}

	@Override
	public void set_hostname(String hostname)
	{
		// Index 10 is the number both set_hostname forms carry in the interface and in the JNI
		// class. The argument is passed on unchanged.
		callMethod(10, hostname);
	}
	@Override
	public CheckedFuture<Void, RoofException> set_hostname_async(String hostname)
	{
		return callMethodAsync(10, hostname);
	}

	@Override
	public String get_hostname()
	{
		return (String) callMethod(11);
	}
	@Override
	public CheckedFuture<String, RoofException> get_hostname_async()
	{
		return callMethodAsync(11);
	}

	@Override
	public void set_ntp_server(String server)
	{
		callMethod(12, server);
	}
	@Override
	public CheckedFuture<Void, RoofException> set_ntp_server_async(String server)
	{
		return callMethodAsync(12, server);
	}

	@Override
	public String get_ntp_server()
	{
		return (String) callMethod(13);
	}
	@Override
	public CheckedFuture<String, RoofException> get_ntp_server_async()
	{
		return callMethodAsync(13);
	}

	@Override
	public void set_enable_ntp(boolean enable)
	{
		callMethod(14, enable);
	}
	@Override
	public CheckedFuture<Void, RoofException> set_enable_ntp_async(boolean enable)
	{
		return callMethodAsync(14, enable);
	}

	@Override
	public boolean get_enable_ntp()
	{
		// Casting the Object result to boolean unboxes it through Boolean, so a null result would
		// throw NullPointerException here. The same holds for the int cast in get_ntp_status and
		// for get_remote_access_status.
		return (boolean) callMethod(15);
	}
	@Override
	public CheckedFuture<Boolean, RoofException> get_enable_ntp_async()
	{
		return callMethodAsync(15);
	}

	@Override
	public int get_ntp_status()
	{
		return (int) callMethod(16);
	}
	@Override
	public CheckedFuture<Integer, RoofException> get_ntp_status_async()
	{
		return callMethodAsync(16);
	}

	@Override
	public void enable_dhcp(int interface_index)
	{
		callMethod(17, interface_index);
	}
	@Override
	public CheckedFuture<Void, RoofException> enable_dhcp_async(int interface_index)
	{
		return callMethodAsync(17, interface_index);
	}

	@Override
	public List<NetworkInterface> get_network_interfaces()
	{
		// This cast is unchecked: the list elements are not checked at this point, so a wrong
		// element type surfaces only where an element is read as NetworkInterface.
		return (List<NetworkInterface>) callMethod(18);
	}
	@Override
	public CheckedFuture<List<NetworkInterface>, RoofException> get_network_interfaces_async()
	{
		return callMethodAsync(18);
	}

	@Override
	public void set_network_interface(int interface_index, NetworkInterface interface_info)
	{
		// The arguments follow the order in which the native declares its parameters,
		// interface_index first and then interface_info.
		callMethod(19, interface_index, interface_info);
	}
	@Override
	public CheckedFuture<Void, RoofException> set_network_interface_async(int interface_index, NetworkInterface interface_info)
	{
		return callMethodAsync(19, interface_index, interface_info);
	}

	@Override
	public ProxyConfig get_proxy_config()
	{
		return (ProxyConfig) callMethod(20);
	}
	@Override
	public CheckedFuture<ProxyConfig, RoofException> get_proxy_config_async()
	{
		return callMethodAsync(20);
	}

	@Override
	public void set_proxy_config(ProxyConfig proxy_info)
	{
		callMethod(21, proxy_info);
	}
	@Override
	public CheckedFuture<Void, RoofException> set_proxy_config_async(ProxyConfig proxy_info)
	{
		return callMethodAsync(21, proxy_info);
	}

	@Override
	public ConnectionStatus remote_status()
	{
		return (ConnectionStatus) callMethod(22);
	}
	@Override
	public CheckedFuture<ConnectionStatus, RoofException> remote_status_async()
	{
		return callMethodAsync(22);
	}

	@Override
	public void set_remote_access(boolean active)
	{
		callMethod(23, active);
	}
	@Override
	public CheckedFuture<Void, RoofException> set_remote_access_async(boolean active)
	{
		return callMethodAsync(23, active);
	}

	@Override
	public boolean get_remote_access_status()
	{
		return (boolean) callMethod(24);
	}
	@Override
	public CheckedFuture<Boolean, RoofException> get_remote_access_status_async()
	{
		return callMethodAsync(24);
	}
}
