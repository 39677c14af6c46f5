package app.sync;

/**
 * A result that holds the whole of an element as its source has it, as opposed to a DeltaResult
 * that holds changes.
 */
public interface ElementResult {
}
