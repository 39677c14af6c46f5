/*
 * Base for objects that write themselves to a buffer using a given MessageCodec.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

public abstract class MessageSerializer {

	public abstract ChannelBuffer serialize(MessageCodec codec) throws ErrorReplyException;

}
