/*
 * Holds the shell, action host and current selection that context actions read, turning the
 * selection into either a backup or a wrapped tree node.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * Wrapper class for SWT shell and selection.
 *
 */
public class MenuContext {
    private final Shell shell;
    private final ActionHost host;
    private ElementHandler selection;
    private AccountNode fallbackSelection;

    public MenuContext(Shell shell, ActionHost host) {
        this.shell = shell;
        this.host = host;
    }

    public Shell getShell() {
        return shell;
    }

    public ActionHost getHost() {
        return host;
    }

    public void setSelection(ElementHandler element) {
        selection = element;
    }

    public void setFallbackSelection(AccountNode fallback) {
        this.fallbackSelection = fallback;
    }

    /**
     * Any selection that is not a SyncBackup, null included, yields null.
     */
    public SyncBackup getSelectedBackup() {
        return selection instanceof SyncBackup ? (SyncBackup) selection : null;
    }
    
    /**
     * The fallback account node is used whenever the selection is not an AccountNode; either one
     * is wrapped before it is returned.
     */
    public TreeNode getSelectedItem() {
        AccountNode selectedItem = selection instanceof AccountNode ? (AccountNode) selection:fallbackSelection;
        return SyncItemWrapper.wrap(selectedItem);
    }

}
