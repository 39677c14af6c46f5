package app.sync;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * A bundle without entries: every lookup misses.
 */
class EmptyResourceBundle extends ResourceBundle {

	@Override
	protected Object handleGetObject(String key) {
		return null;
	}

	@Override
	public Enumeration<String> getKeys() {
		return Collections.emptyEnumeration();
	}
}
