// Stand-in for com.onionnetworks.fec.Pure16Code of the onionnetworks FEC library (not served by any registry):
// the pure Java 16-bit code.
package com.onionnetworks.fec;

/**
 * Systematic (n, k) code over GF(2^16).
 */
public class Pure16Code extends FECCode {

	public Pure16Code(int k, int n) {
		super(k, n, 16);
	}

}
