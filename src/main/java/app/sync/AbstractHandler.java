/*
 * Abstract handler with two callbacks: one for a key set, one for an event.
 */
package app.sync;

public abstract class AbstractHandler {
    public abstract void handle(ChildKey childKey, ElementKey elementKey, ChildKey childKey2, ChildKey childKey3, FileEntry3 fileEntry);

    public abstract void handle(Event event);
}
