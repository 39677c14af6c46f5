package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Converts messages to and from ChannelBuffers. fromBuffer reads back what toBuffer wrote.
 */
public interface MessageCodec {

	/**
	 * toBuffer is used to serialize the specified message
	 * 
	 * @param message Object
	 * @return ChannelBuffer
	 * @throws ErrorReplyException : protocol error
	 */
	public ChannelBuffer toBuffer(Object message) throws ErrorReplyException;

	/**
	 * fromBuffer is used to deserialize a message from the provided Buffer
	 * 
	 * @param <P>
	 * @param buffer ChannelBuffer
	 * @return P
	 */
	public <P> P fromBuffer(ChannelBuffer buffer);
	
	public byte getTypeId();
}
