/*
 * Creates one interface implementation; Capabilities keys factories by getInterfaceClass and
 * caches their instances when isCacheable returns true.
 */
package com.lanladex.roof.capabilities;

import app.sync.ClientFactory;

public interface ICapabilityFactory<I> {
	String getCapability();
	Class<I> getInterfaceClass();
	I createInstance(ICapabilities capabilities);
	boolean isCacheable();
	void setClientFactory(ClientFactory clientFactory);
}
