package app.sync;

/**
 * What a click on a control does.
 */
public interface ClickAction {

	void execute();
}
