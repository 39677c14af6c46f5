/*
 * Static rate lookups over one shared table built at class load; an unknown country gives 0, and
 * getRate uses the current time.
 */
package app.sync;

import java.util.HashMap;

public class VatRates {

	private static final RateMap<String, VatEntry> TABLE = new VatRateTable(
			new HashMap<String, VatEntry>());

	public static double getRate(String country) {
		return getRateAt(country, System.currentTimeMillis());
	}

	public static double getRateAt(String country, long time) {
		VatEntry entry = TABLE.get(country);
		return (entry == null) ? 0 : entry.rateAt(time);
	}

	public static boolean hasCountry(String country) {
		return TABLE.get(country) != null;
	}
}
