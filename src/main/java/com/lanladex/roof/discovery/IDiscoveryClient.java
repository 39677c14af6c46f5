package com.lanladex.roof.discovery;

/**
 * Told by a discovery manager when hosts and their devices appear, change or go.
 */
public interface IDiscoveryClient {

	void hostAppeared(Host host);

	void hostUpdated(Host host);

	void hostDisappeared(Host host);

	void deviceAppeared(Device device);

	void deviceUpdated(Device device);

	void deviceDisappeared(Device device);
}
