/*
 * Singleton ordering that sorts comparables in descending natural order by swapping the operands
 * of compareTo; reversing it yields the natural ordering.
 */
package app.sync;

import static app.sync.Checks.checkNotNull;

import java.io.Serializable;

final class ReverseNaturalOrdering extends Ordering2<Comparable> implements
        Serializable {
    static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    @Override
    public int compare(Comparable left, Comparable right) {
        // Left is null-checked explicitly; identical references compare as 0 without calling
        // compareTo.
        checkNotNull(left);

        if (left == right) {
            return 0;
        }
        // For 3 and 5 this returns 5.compareTo(3), which is positive, so 5 sorts first.
        return right.compareTo(left);
    }

    @Override public <S extends Comparable> Ordering2<S> reverse() {
        // While we remain parameterless, an unchecked cast is type-safe.
        @SuppressWarnings("unchecked")
        Ordering2<S> result = (Ordering2<S>) Ordering2.natural();
        return result;
    }

    @Override public String toString() {
        return "Ordering.natural().reverse()";
    }

    private ReverseNaturalOrdering() {}
}
