package app.sync;

import java.net.ConnectException;

import org.jboss.netty.channel.Channel;

/**
 * Opens connections to a server, one for each service.
 */
public interface ServiceChannelFactory {

	/**
	 * Opens a connection to the server for the given service and waits until it is up.
	 *
	 * @throws ConnectException if the server cannot be reached
	 * @throws InterruptedException if the thread was interrupted while waiting
	 */
	Channel openChannel(MessageType service) throws ConnectException, InterruptedException;
}
