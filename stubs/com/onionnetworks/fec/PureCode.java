// Stand-in for com.onionnetworks.fec.PureCode of the onionnetworks FEC library (not served by any registry):
// the pure Java 8-bit code.
package com.onionnetworks.fec;

/**
 * Systematic (n, k) code over GF(2^8).
 */
public class PureCode extends FECCode {

	public PureCode(int k, int n) {
		super(k, n, 8);
	}

}
