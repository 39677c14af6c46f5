// Stand-in for com.onionnetworks.fec.Native16Code of the onionnetworks FEC library (not served by any registry):
// the 16-bit code backed by a native library, which can't be had; it does the same work in Java.
package com.onionnetworks.fec;

/**
 * Systematic (n, k) code over GF(2^16).
 */
public class Native16Code extends FECCode {

	public Native16Code(int k, int n) {
		super(k, n, 16);
	}

}
