package com.lanladex.roof.infos;

import org.msgpack.annotation.Message;

/**
 * A volume of the device reachable through file I/O: its URI and its size and use in bytes.
 */
@Message
public class VolumesFileIO {
	private String uri;
	private long total_size;
	private long used_size;

	public VolumesFileIO() {
	}

	public String getUri() {
		return uri;
	}

	public long getTotal_size() {
		return total_size;
	}

	public long getUsed_size() {
		return used_size;
	}
}
