/*
 * Declares one getter per UI action that returns the action's key binding string, so the whole
 * binding set can be swapped by supplying another implementation.
 */
package app.sync;

public interface ShortcutKeys {

    /**
     * DefaultShortcutKeys writes a binding as an at sign followed by plus-joined modifiers and
     * key, and returns an empty string, never null, for an unbound action; other implementations
     * should keep that form.
     */
    String newShortcut();
    String undoShortcut();
    String redoShortcut();
    String duplicateShortcut();
    String editShortcut();
    String pasteSpecialShortcut();
    String findShortcut();
    String renameShortcut();
    String deleteShortcut();
    String newFolderShortcut();
    String propertiesShortcut();
    String refreshShortcut();
    String openShortcut();
    String uploadShortcut();
    String syncShortcut();
    String closeShortcut();

    String cutShortcut();
    String copyFullPathShortcut();
    String copyShortcut();
    String pasteShortcut();
    String selectAllShortcut();
    String fileInfoShortcut();
    String nextPaneShortcut();
    String searchShortcut();
    String reloadShortcut();
    String maximizeShortcut();
    String minimizeShortcut();
    String forwardShortcut();
    String backShortcut();
    String parentFolderShortcut();
    String printShortcut();
    String zoomInShortcut();
    String zoomOutShortcut();
    String helpShortcut();
    String previewShortcut();
    String bookmarkShortcut();
    String historyShortcut();
    String settingsShortcut();
    String toggleViewShortcut();
    String nextWindowShortcut();
    String quitShortcut();
    String sortShortcut();
    String locateShortcut();
    String saveAsShortcut();
}
