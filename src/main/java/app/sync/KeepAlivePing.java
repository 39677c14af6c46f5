/*
 * Keep-alive ping header: the no-argument constructor sets protocol id 4 for sending, and the
 * buffer constructor parses an incoming header.
 */
package app.sync;

import org.jboss.netty.buffer.ChannelBuffer;

public class KeepAlivePing extends ProtocolHeader
{
	public KeepAlivePing(ChannelBuffer buffer) throws ErrorReplyException
	{
		super(buffer);
	}

	public KeepAlivePing()
	{
		this.protocolId = 4;
	}
}
