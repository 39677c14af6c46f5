package app.sync;

/**
 * The label of a command, as a dialog service shows it (DialogService.updateCommand).
 */
public interface CommandLabel {
}
