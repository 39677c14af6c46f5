package app.sync;

import static app.sync.Checks.checkNotNull;

import java.util.Comparator;

import javax.annotation.Nullable;

/**
 * Comparator that can be derived into other orderings.
 */
public abstract class Ordering2<T> implements Comparator<T> {

	protected Ordering2() {
	}

	/**
	 * The natural order of Comparables, smallest first.
	 */
	@SuppressWarnings("unchecked")
	public static <C extends Comparable> Ordering2<C> natural() {
		return (Ordering2<C>) NaturalOrdering.INSTANCE;
	}

	@Override
	public abstract int compare(@Nullable T left, @Nullable T right);

	/**
	 * This ordering with its comparisons turned round.
	 */
	public <S extends T> Ordering2<S> reverse() {
		return new ReverseOrdering<S>(this);
	}

	/**
	 * Orders elements by this ordering of the function's results for them.
	 */
	public <F> Ordering2<F> onResultOf(Function<F, ? extends T> function) {
		return new ByFunctionOrdering<F, T>(function, this);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	static final class NaturalOrdering extends Ordering2<Comparable> {
		static final NaturalOrdering INSTANCE = new NaturalOrdering();

		private NaturalOrdering() {
		}

		@Override
		public int compare(Comparable left, Comparable right) {
			// A null left argument fails at the compareTo call below.
			checkNotNull(right);
			return left.compareTo(right);
		}

		@Override
		public <S extends Comparable> Ordering2<S> reverse() {
			return (Ordering2<S>) ReverseNaturalOrdering.INSTANCE;
		}

		@Override
		public String toString() {
			return "Ordering.natural()";
		}
	}

	static final class ByFunctionOrdering<F, T> extends Ordering2<F> {
		final Function<F, ? extends T> function;
		final Ordering2<T> ordering;

		ByFunctionOrdering(Function<F, ? extends T> function, Ordering2<T> ordering) {
			this.function = checkNotNull(function);
			this.ordering = checkNotNull(ordering);
		}

		@Override
		public int compare(F left, F right) {
			return ordering.compare(function.apply(left), function.apply(right));
		}

		@Override
		public String toString() {
			return ordering + ".onResultOf(" + function + ")";
		}
	}
}
