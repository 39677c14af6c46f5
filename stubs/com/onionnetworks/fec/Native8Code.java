// Stand-in for com.onionnetworks.fec.Native8Code of the onionnetworks FEC library (not served by any registry):
// the 8-bit code backed by a native library, which can't be had; it does the same work in Java.
package com.onionnetworks.fec;

/**
 * Systematic (n, k) code over GF(2^8).
 */
public class Native8Code extends FECCode {

	public Native8Code(int k, int n) {
		super(k, n, 8);
	}

}
