package app.sync;

/**
 * The pane whose link {@link LinkSelectionListener} opens; its callers use the type only.
 */
class LinkHost {
}
