package app.sync;

/**
 * A part of an element's content that can be read on its own.
 */
public interface Section {
}
