package app.sync;

import org.jboss.netty.channel.Channel;

/**
 * The file system's content served over one connection to the content server; requests the
 * connection cannot serve go to the fallback handler.
 */
public class ContentServer extends ContentRequestHandler {

	private final Channel channel;

	private final ContentRequestHandler fallback;

	public ContentServer(Channel channel, ContentRequestHandler fallback) {
		super(fallback.getProxySettings());
		this.channel = channel;
		this.fallback = fallback;
	}
}
