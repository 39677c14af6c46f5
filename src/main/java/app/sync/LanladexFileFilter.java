/*
 * Filename filter that accepts a name only if it starts with the case-sensitive prefix "Lanladex",
 * whatever the directory.
 */
package app.sync;

import java.io.File;
import java.io.FilenameFilter;

class LanladexFileFilter implements FilenameFilter {

	final BrowseDialog dialog;

	LanladexFileFilter(BrowseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name.startsWith("Lanladex")) {
			return true;
		}
		return false;
	}
}
