/*
 * Fills the given map through RateMap.put, pairing each country's VatEntry with its code array,
 * usually a three-letter and a two-letter code. Most countries get one rate valid from time 0. A
 * few get two periods, the second starting on a parsed date, so the rate in force depends on the
 * lookup time.
 */
package app.sync;

import java.util.Map;

class VatRateTable extends RateMap<String, VatEntry> {

	VatRateTable(Map<String, VatEntry> map) {
		super(map);

		put(new VatEntry("Austria", 20), new String[] { "AUT", "AT" });
		put(new VatEntry("Belgium", 21), new String[] { "BEL", "BE" });
		put(new VatEntry("Bulgaria", 20), new String[] { "BGR", "BG" });
		put(new VatEntry("Croatia", 25), new String[] { "HRV", "HR" });

		// Two-period entry: 17 applies to times before the parsed date and 18 from it onward.
		put(new VatEntry("Cyprus", new VatPeriod(17, 0), new VatPeriod(18,
				"2013-01-14")), new String[] { "CYP", "CY" });

		put(new VatEntry("Czech Republic", 20), new String[] { "CZE", "CZ" });
		put(new VatEntry("Denmark", 25), new String[] { "DNK", "DK" });
		put(new VatEntry("Estonia", 20), new String[] { "EST", "EE" });

		put(new VatEntry("Finland", new VatPeriod(23, 0), new VatPeriod(24,
				"2013-01-01")), new String[] { "FIN", "FI" });

		// Rates are doubles, so fractional values such as 19.6 are kept as given.
		put(new VatEntry("France", 19.6), new String[] { "FRA", "FR" });
		put(new VatEntry("Germany", 19), new String[] { "DEU", "DE" });
		// Three codes are passed for this one entry.
		put(new VatEntry("Greece", 23), new String[] { "GRC", "EL", "GR" });
		put(new VatEntry("Hungaria", 27), new String[] { "HUN", "HU" });
		put(new VatEntry("Ireland", 23), new String[] { "IRL", "IE" });
		put(new VatEntry("Italia", 21), new String[] { "ITA", "IT" });
		put(new VatEntry("Latvia", 21), new String[] { "LVA", "LV" });
		put(new VatEntry("Lithuania", 21), new String[] { "LTU", "LT" });
		put(new VatEntry("Luxembourg", 15), new String[] { "LUX", "LU" });
		put(new VatEntry("Malta", 18), new String[] { "MLT", "MT" });

		put(new VatEntry("Netherland", new VatPeriod(19, 0), new VatPeriod(21,
				"2012-10-01")), new String[] { "NLD", "NL" });

		put(new VatEntry("Poland", 23), new String[] { "POL", "PL" });
		put(new VatEntry("Portugal", 23), new String[] { "PRT", "PT" });
		put(new VatEntry("Romania", 24), new String[] { "ROU", "RO" });
		put(new VatEntry("Slovakia", 20), new String[] { "SVK", "SK" });

		put(new VatEntry("Slovenia", new VatPeriod(20, 0), new VatPeriod(22,
				"2013-07-01")), new String[] { "SVN", "SI" });

		put(new VatEntry("Spain", new VatPeriod(18, 0), new VatPeriod(21,
				"2012-09-01")), new String[] { "ESP", "ES" });

		put(new VatEntry("Sweden", 25), new String[] { "SWE", "SE" });

		put(new VatEntry("Switzerland", 8), new String[] { "CHE", "CH" });

		{
			// This put sits inside a bare block, which only scopes; it runs like the others.
			put(new VatEntry("United Kingdom", 20),
					new String[] { "GBR", "GB" });

		}
		// Passed with a single code.
		put(new VatEntry("Test", 13.15), new String[] { "TT" });

	}

}
