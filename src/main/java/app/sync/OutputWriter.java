package app.sync;

/**
 * Where a Descriptor writes its description to.
 */
public interface OutputWriter {
}
