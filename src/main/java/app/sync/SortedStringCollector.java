package app.sync;

import gnu.trove.procedure.TObjectIntProcedure;

import java.util.TreeMap;

/**
 * A {@link TObjectIntProcedure} implementation that adds strings to a {@link TreeMap} keyed by
 * their negated count. This results in a map that has strings sorted by count, descending.
 */
class SortedStringCollector implements
		TObjectIntProcedure<String> {
	final UsageCounter owner;
	private final TreeMap sortedMap;

	SortedStringCollector(UsageCounter owner, TreeMap sortedMap) {
		this.owner = owner;
		this.sortedMap = sortedMap;
	}

	@Override
	public boolean execute(String a, int b) {
		// Keys are negated counts, so strings with the same count replace each other and only the
		// last one visited remains.
		sortedMap.put(-b, a);
		// Returning true keeps iteration going over every entry.
		return true;
	}

}
