package app.sync;

/**
 * A control that a toggle shows or hides.
 */
public interface ToggleControl {

	boolean isVisible();
}
