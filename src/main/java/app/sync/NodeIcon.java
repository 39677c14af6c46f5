package app.sync;

/**
 * The icon a node of the device tree asks to be shown with.
 */
public interface NodeIcon {
}
