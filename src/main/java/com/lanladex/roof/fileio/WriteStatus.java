package com.lanladex.roof.fileio;

import org.msgpack.annotation.Message;

/**
 * The state of the writes pending on an open file.
 */
@Message
public class WriteStatus {
	public WriteStatus() {
	}
}
