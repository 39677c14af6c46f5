/*
 * Supplies the built-in key binding for each UI action as a fixed string: a leading at sign, then
 * modifiers and key joined by plus signs, for example @Ctrl+Shift+N. Actions with no default
 * binding return an empty string rather than null. Every method returns a constant and the class
 * holds no state.
 */
package app.sync;

public class DefaultShortcutKeys implements ShortcutKeys {

    @Override
    public String newShortcut() {
        // Modifiers are spelled Ctrl, Shift and Alt, and arrow keys as ARROW_LEFT, ARROW_RIGHT and
        // ARROW_UP; new bindings should follow the same spelling.
        return "@Ctrl+N";
    }

    @Override
    public String undoShortcut() {
        // An empty string means no default key for this action; undo, redo, find, open, close,
        // print, zoom and several others are unbound here.
        return "";
    }

    @Override
    public String redoShortcut() {
        return "";
    }

    @Override
    public String locateShortcut() {
        return "@Ctrl+L";
    }

    @Override
    public String duplicateShortcut() {
        return "@Ctrl+D";
    }

    @Override
    public String editShortcut() {
        return "@Ctrl+E";
    }

    @Override
    public String pasteSpecialShortcut() {
        return "";
    }

    @Override
    public String findShortcut() {
        return "";
    }

    @Override
    public String renameShortcut() {
        // All non-empty bindings in this class are distinct, so check for an existing use before
        // assigning a key.
        return "@F2";
    }

    @Override
    public String deleteShortcut() {
        return "@Delete";
    }

    @Override
    public String newFolderShortcut() {
        return "@Ctrl+Shift+N";
    }

    @Override
    public String propertiesShortcut() {
        return "";
    }

    @Override
    public String refreshShortcut() {
        // Refresh is unbound while reload below takes F5, so the two actions are not aliases here.
        return "";
    }

    @Override
    public String openShortcut() {
        return "";
    }

    @Override
    public String closeShortcut() {
        return "";
    }

    @Override
    public String cutShortcut() {
        return "@Ctrl+X";
    }

    @Override
    public String copyFullPathShortcut() {
        return "@Ctrl+Shift+C";
    }

    @Override
    public String copyShortcut() {
        return "@Ctrl+C";
    }

    @Override
    public String pasteShortcut() {
        return "@Ctrl+V";
    }

    @Override
    public String selectAllShortcut() {
        return "@Ctrl+A";
    }

    @Override
    public String fileInfoShortcut() {
        return "@F12";
    }

    @Override
    public String nextPaneShortcut() {
        return "@F6";
    }

    @Override
    public String searchShortcut() {
        return "@F7";
    }

    @Override
    public String reloadShortcut() {
        return "@F5";
    }

    @Override
    public String maximizeShortcut() {
        return "@Ctrl+F10";
    }

    @Override
    public String minimizeShortcut() {
        return "@Ctrl+F9";
    }

    @Override
    public String forwardShortcut() {
        // Forward, back and parent folder share the Alt modifier and differ only in the arrow key.
        return "@Alt+ARROW_RIGHT";
    }

    @Override
    public String backShortcut() {
        return "@Alt+ARROW_LEFT";
    }

    @Override
    public String parentFolderShortcut() {
        return "@Alt+ARROW_UP";
    }

    @Override
    public String printShortcut() {
        return "";
    }

    @Override
    public String zoomInShortcut() {
        return "";
    }

    @Override
    public String zoomOutShortcut() {
        return "";
    }

    @Override
    public String helpShortcut() {
        return "@F1";
    }

    @Override
    public String previewShortcut() {
        return "";
    }

    @Override
    public String bookmarkShortcut() {
        return "";
    }

    @Override
    public String historyShortcut() {
        return "";
    }

    @Override
    public String settingsShortcut() {
        // F8 opens settings while Ctrl+F8 toggles the view; only the modifier tells them apart.
        return "@F8";
    }

    @Override
    public String toggleViewShortcut() {
        return "@Ctrl+F8";
    }

    @Override
    public String nextWindowShortcut() {
        return "@Ctrl+F6";
    }

    @Override
    public String quitShortcut() {
        return "@Alt+F4";
    }

    @Override
    public String sortShortcut() {
        return "";
    }

    @Override
    public String saveAsShortcut() {
        return "@Ctrl+Shift+S";
    }

    @Override
    public String uploadShortcut() {
        return "@Ctrl+Shift+U";
    }

    @Override
    public String syncShortcut() {
        return "@Ctrl+Shift+Y";
    }
}
