package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Iterable helpers for the futures code.
 */
final class FutureIterables {

	private FutureIterables() {
	}

	/**
	 * Returns an unmodifiable snapshot of the elements, in iteration order.
	 */
	static <E> List<E> copyOf(Iterable<? extends E> elements) {
		List<E> copy = new ArrayList<E>();
		for (E element : elements) {
			copy.add(element);
		}
		return Collections.unmodifiableList(copy);
	}
}
