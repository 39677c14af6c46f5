package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Factory methods for queues and lists.
 */
public final class QueueFactory {

	private QueueFactory() {
	}

	/**
	 * Returns a new, empty FIFO queue.
	 */
	public static <E> Queue<E> create() {
		return new LinkedList<E>();
	}

	/**
	 * Returns a fixed-size list backed by the array.
	 */
	@SafeVarargs
	public static <E> List<E> asList(E... elements) {
		return Arrays.asList(elements);
	}

	/**
	 * Returns a new, modifiable list holding the elements in the collection's iteration order.
	 */
	public static <E> ArrayList<E> copyOf(Collection<? extends E> elements) {
		return new ArrayList<E>(elements);
	}
}
