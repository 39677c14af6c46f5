/*
 * Hands out the discovery manager, remote access clients, RPC connections and invokers through
 * ClientFactory, all tied to one local device id and one RoofEventLoop made in the constructor.
 * Discovery managers are started before they are returned. Remote access clients and RPC
 * connections all reuse the shared event loop, so dispose shuts it down for every one of them.
 */
package com.lanladex.roof.client;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.client.discovery.JavaDiscoveryManager;
import com.lanladex.roof.client.remoteaccess.RemoteAccessClient;
import com.lanladex.roof.client.rpc.MessagePackConnection;
import com.lanladex.roof.client.rpc.MessagePackInvoker;
import com.lanladex.roof.client.rpc.RoofEventLoop;
import com.lanladex.roof.client.rpc.RoofMessagePack;
import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.UnknownHostException;
import java.util.concurrent.Executors;

import app.sync.ClientFactory;
import app.sync.Certificate;

import org.msgpack.MessagePack;

public class JavaRoofClientFactory implements ClientFactory {
	private DeviceId ownDeviceId;
	private RoofEventLoop eventLoop;

	public JavaRoofClientFactory() {
		this.ownDeviceId = JavaDiscoveryManager.getLocalDeviceID();
		MessagePack messagePack = new RoofMessagePack();
		// Password must be registered before the MessagePack goes into the event loop, so that
		// Password values can be packed and unpacked through PasswordTemplate.
		messagePack.register(Password.class, new PasswordTemplate());
		this.eventLoop = new RoofEventLoop(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool(),
				Executors.newScheduledThreadPool(2), messagePack);
	}

	@Override
	public IDiscoveryManager createDiscoveryManager() {
		try {
			JavaDiscoveryManager mgr = new JavaDiscoveryManager();
			mgr.setOwnDeviceId(ownDeviceId);
			mgr.start();
			return mgr;
		} catch (UnknownHostException e) {
			// Resolving the discovery address can throw the checked UnknownHostException, which
			// this interface method does not declare, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public IRemoteAccessClient createRemoteAccessClient(Certificate cert) {
		RemoteAccessClient client = new RemoteAccessClient(
				eventLoop.getClientFactory());
		client.setCertificate(cert);
		client.setOwnDeviceId(ownDeviceId);
		return client;
	}

	@Override
	public IRpcConnection createRpcConnection() {
		MessagePackConnection connection = new MessagePackConnection();
		connection.setEventLoop(eventLoop);
		return connection;
	}

	@Override
	public IInvoker createInvoker() {
		return new MessagePackInvoker();
	}

	@Override
	public void dispose() {
		eventLoop.shutdown();
	}

}
