/*
 * Ordering that inverts a non-null forward ordering by swapping the arguments it passes on.
 * Reversing it again returns the forward ordering itself rather than a new wrapper, and reversals
 * of equal orderings are equal.
 */
package app.sync;

import static app.sync.Checks.checkNotNull;

import java.io.Serializable;

import javax.annotation.Nullable;

final class ReverseOrdering<T> extends Ordering2<T> implements Serializable {
    final Ordering2<? super T> forward;

    ReverseOrdering(Ordering2<? super T> forward) {
        this.forward = checkNotNull(forward);
    }

    @Override
    public int compare(T a, T b) {
        return forward.compare(b, a);
    }

    @Override
    public <S extends T> Ordering2<S> reverse() {
        return (Ordering2<S>) forward;
    }

    @Override
    public int hashCode() {
        // Negating the forward hash keeps it apart from the forward ordering's own hash, except
        // when that hash is 0 or Integer.MIN_VALUE.
        return -forward.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ReverseOrdering) {
            ReverseOrdering<?> that = (ReverseOrdering<?>) object;
            return this.forward.equals(that.forward);
        }
        return false;
    }

    @Override
    public String toString() {
        return forward + ".reverse()";
    }
}
