package app.sync;

/**
 * Where an opened file is shown (a viewer or an application).
 */
public interface OpenTarget {
}
