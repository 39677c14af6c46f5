package app.sync;

/**
 * A panel a dialog service gives a host (DialogService.getPanel).
 */
public interface Panel {
}
