package app.sync;

/**
 * A dialog model laid out as a pane (AbstractDialog.layoutPane).
 */
public interface PaneModel extends DialogModel {
}
