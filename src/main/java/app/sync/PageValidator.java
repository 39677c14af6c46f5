package app.sync;

/** Decides whether a wizard page's input lets the wizard go on. */
public abstract class PageValidator {

	public abstract boolean isValid();
}
