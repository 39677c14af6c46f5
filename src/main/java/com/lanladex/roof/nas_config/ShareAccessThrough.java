package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * A share a user can reach, and how the access is granted: directly, through a group, or
 * because the share is public.
 */
@Message
public class ShareAccessThrough {

	private Share share;
	private Through through;

	public ShareAccessThrough() {
	}

	public Share getShare() {
		return share;
	}

	public Through getThrough() {
		return through;
	}
}
