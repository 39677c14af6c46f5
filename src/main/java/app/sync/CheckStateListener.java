package app.sync;

/**
 * Told whether any row of a check table is checked, after each change of a box.
 */
public interface CheckStateListener {

	void setCheckState(boolean anyChecked);
}
