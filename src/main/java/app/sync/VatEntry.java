/*
 * Country rate history whose periods sort latest start first. rateAt therefore returns the rate of
 * the latest period started by the given time, or 0 if none has started.
 */
package app.sync;

import java.util.Collection;
import java.util.TreeSet;

final class VatEntry {

	public final String countryName;

	private final Collection<VatPeriod> periods;

	VatEntry(String countryName, double rate) {
		this(countryName, new VatPeriod(rate, 0));
		// This has the same start as the period above, so the TreeSet keeps only one.
		periods.add(new VatPeriod(rate, 0));
	}

	VatEntry(String countryName, VatPeriod... vatPeriods) {
		this.countryName = countryName;
		this.periods = new TreeSet<VatPeriod>();
		for (VatPeriod vatPeriod : vatPeriods) {
			this.periods.add(vatPeriod);
		}
	}

	double rateAt(long time) {
		for (VatPeriod period : periods) {
			if (time >= period.startTime) {
				return period.rate;
			}
		}
		assert false : "There should be at least one vat available";
		return 0d;
	}

}
