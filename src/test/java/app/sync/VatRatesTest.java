package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class VatRatesTest {

	private static long day(String date) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
	}

	@Test
	void rateFollowsCountryAndDate() throws Exception {
		// Spain: 18 before 2012-09-01, 21 from that day, under both of its codes
		assertEquals(18, VatRates.getRateAt("ESP", day("2012-08-31")), 0);
		assertEquals(21, VatRates.getRateAt("ES", day("2012-09-01")), 0);
		// Greece is registered under three codes
		assertEquals(23, VatRates.getRateAt("EL", day("2014-01-01")), 0);
		assertEquals(23, VatRates.getRateAt("GR", day("2014-01-01")), 0);
		assertEquals(19, VatRates.getRateAt("DE", day("2010-01-01")), 0);
		assertFalse(VatRates.hasCountry("US"));
		assertEquals(0, VatRates.getRateAt("US", day("2014-01-01")), 0);
	}
}
