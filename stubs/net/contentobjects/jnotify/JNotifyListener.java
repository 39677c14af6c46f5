/*
 * Stand-in for the JNotify library's listener interface (net.contentobjects.jnotify 0.94), whose
 * native part isn't served.
 */
package net.contentobjects.jnotify;

/** Told of changes below a watched folder; name is relative to rootPath. */
public interface JNotifyListener {

	void fileCreated(int wd, String rootPath, String name);

	void fileDeleted(int wd, String rootPath, String name);

	void fileModified(int wd, String rootPath, String name);

	void fileRenamed(int wd, String rootPath, String oldName, String newName);
}
