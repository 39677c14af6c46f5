// Stand-in for com.onionnetworks.util.Buffer of the onionnetworks FEC library (not served by any registry).
package com.onionnetworks.util;

/**
 * A slice of a byte array: <code>len</code> bytes of <code>b</code> from <code>off</code>.
 */
public class Buffer {

	public final byte[] b;
	public final int off;
	public final int len;

	public Buffer(byte[] b, int off, int len) {
		this.b = b;
		this.off = off;
		this.len = len;
	}

}
