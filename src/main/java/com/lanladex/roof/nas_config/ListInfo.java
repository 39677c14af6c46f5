package com.lanladex.roof.nas_config;

import org.msgpack.annotation.Message;

/**
 * Paging and search of a list request: the first index, how many entries, and the search text.
 */
@Message
public class ListInfo {

	private int start;
	private int nb;
	private String search;

	public ListInfo() {
	}

	public ListInfo(int start, int nb, String search) {
		this.start = start;
		this.nb = nb;
		this.search = search;
	}
}
