package app.sync;

/**
 * The answer of a chooser (DialogService.open with a ChooserModel).
 */
public class ChoiceResult {
}
