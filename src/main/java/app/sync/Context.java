package app.sync;

/**
 * What the UDP receive path needs of the node it runs in: its endpoint and the queue for system
 * messages.
 */
public interface Context extends ChannelContext {

	UdpEndpoint getNetwork();

	/**
	 * @return the queue for requests and lookup replies, or null if none are taken
	 */
	Queue getQueue();
}
