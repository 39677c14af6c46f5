package app.sync;

/**
 * The window that shows a device configuration dialog; the dialog refreshes it through its
 * ListenerHolder calls.
 */
public interface ConfigListener extends ListenerControl {
}
