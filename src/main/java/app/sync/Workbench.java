package app.sync;

/**
 * The main window's work area, where a window-less presenter has none.
 */
public interface Workbench {
}
