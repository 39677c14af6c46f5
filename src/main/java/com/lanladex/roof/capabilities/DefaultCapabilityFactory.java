/*
 * Creates an implementation through its public no-argument constructor; when it is an
 * IRoofInterface it receives an invoker from the client factory, the executor, the capabilities
 * object and the current connection future. Any failure, including a missing constructor, becomes
 * InterfaceUnavailableException. Instances are always cacheable.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.rpc.Capability;

import lombok.SneakyThrows;

import app.sync.ClientFactory;

class DefaultCapabilityFactory<I> implements ICapabilityFactory<I> {
	
	private Class<I> interfaceClass;
	private Class<? extends I> implementationClass;
	private String capability;
	private ClientFactory clientFactory;
	
	public DefaultCapabilityFactory(Class<I> interfaceClass, Class<? extends I> implementationClass) {
		this.interfaceClass = interfaceClass;
		// Read from the Capability annotation on the interface when the factory is built.
		this.capability = interfaceClass.getAnnotation(Capability.class).value();
		this.implementationClass = implementationClass;
	}

	@SneakyThrows
	@Override
	public I createInstance(ICapabilities capabilities) {
		try {
			I i = implementationClass.getConstructor().newInstance();
			if (i instanceof IRoofInterface) {
				IRoofInterface iri = (IRoofInterface)i;
				// setClientFactory must have run first, as addCapability ensures.
				iri.setInvoker(clientFactory.createInvoker());
		        iri.setAsyncExecutor(capabilities.getAsyncExecutor());
				iri.setCapabilities(capabilities);
				iri.instantiate(capabilities.getRpcConnection());
			}
			return i;
		} catch (Exception e) {
			throw new InterfaceUnavailableException(e);
		}
	}

	@Override
	public String getCapability() {
		return capability;
	}

	@Override
	public Class<I> getInterfaceClass() {
		return interfaceClass;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}
	
	@Override
	public void setClientFactory(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}
}
