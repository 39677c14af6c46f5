package app.sync;

/**
 * Receives the actions an ActionsMessage reply carries.
 */
public interface ResultCallback2 {

	void setActions(ElementAction[] actions);
}
