/*
 * Receives a single child key as a result.
 */
package app.sync;

public interface Callback2 {
    void onResult(ChildKey childKey);
}
