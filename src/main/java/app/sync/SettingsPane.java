package app.sync;

/**
 * The pane of an action host that shows settings; pages opened from the host share its images.
 */
public interface SettingsPane {

	PaneImages getSettings();
}
