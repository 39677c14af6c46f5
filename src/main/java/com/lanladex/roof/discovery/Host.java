package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import java.net.InetAddress;
import java.util.List;

/**
 * A machine found on the network, with the addresses it was heard from and its devices.
 */
public interface Host {

	DeviceId getHostId();

	List<InetAddress> getAddresses();

	List<? extends Device> getDevices();
}
