package app.sync;

/**
 * The panel made for one action host (DialogPresenter.createPanel).
 */
public interface HostPanel extends Panel {
}
