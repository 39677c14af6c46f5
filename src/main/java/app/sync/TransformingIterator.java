/*
 * Iterator adapter that applies transform to each element of a non-null backing iterator as next
 * is called; hasNext and remove go straight to the backing iterator, so removal follows its rules.
 */
package app.sync;

import static app.sync.Checks.checkNotNull;

import java.util.Iterator;

abstract class TransformingIterator<F, T> implements Iterator<T> {
    final Iterator<? extends F> backing;

    TransformingIterator(Iterator<? extends F> backing) {
        this.backing = checkNotNull(backing);
    }

    abstract T transform(F from);

    @Override
    public final boolean hasNext() {
        return backing.hasNext();
    }

    @Override
    public final T next() {
        return transform(backing.next());
    }

    @Override
    public final void remove() {
        backing.remove();
    }
}
