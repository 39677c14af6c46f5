/*
 * Contract for network discovery: running state, client registration, restart, asynchronous
 * shutdown, and queries for discovered devices and hosts, including resolving a device's host.
 */
package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

import app.sync.ListenableFuture;

public interface IDiscoveryManager {

    public boolean isRunning();

    public void removeClient(IDiscoveryClient client);

    public void addClient(IDiscoveryClient client);

    public void restart();

    public ListenableFuture<Void> shutdown();

    public Device[] listDevices();

    public boolean hasDevice(DeviceId deviceId);

    public Host[] listHosts();

    public boolean hasHost(DeviceId deviceId);

    public Host getHost(Device device);

}
