package app.sync;

/**
 * The display style of a described model element.
 */
public interface Style {
}
