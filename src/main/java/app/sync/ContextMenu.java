/*
 * Builds a pop-up menu of sync actions for a shell and keeps them in a list so their state can be
 * refreshed when the menu is updated. populate adds the actions once; updateActions refreshes each
 * one and re-adds the available ones.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class ContextMenu extends MenuContext {
    private final Menu menu;
    private final List<MenuAction> actions;
    
    public ContextMenu(Shell shell, ActionHost host) {
        super(shell, host);
        menu = new Menu(shell, SWT.POP_UP);
        actions = new ArrayList<MenuAction>();

    }
    
    /**
     * Each call appends to the action list, so calling it twice adds every action twice; the
     * navigator action is left out for the remote pane.
     */
    public void populate(boolean remotePane) {
        actions.add(new RemoveSyncAction(this).addToMenu(menu));
        actions.add(new SyncNowMenuAction(getHost()).attachToMenu(menu));
        actions.add(new SyncToLocalAction(this).addToMenu(menu));
        if (!remotePane)
            actions.add(new ShowInNavigatorPaneAction(this).addToMenu(menu));
        actions.add(new ShowOnDiskPaneAction(this).addToMenu(menu));
        actions.add(new ShowLogAction(this).addToMenu(menu));
    }

    public void updateActions() {
        for (MenuAction a : actions){
            a.refresh();
        }
        
        // cnt counts available actions since the last SyncNowMenuAction; a SyncNowMenuAction is
        // re-added only if cnt is above zero and then resets it. Example: with RemoveSyncAction
        // unavailable, cnt is 0 at SyncNow, so SyncNow is skipped.
        int cnt  = 0;
        for (MenuAction a : actions) {
            
            boolean sep = a instanceof SyncNowMenuAction; 
            if (a.isAvailable()){
                if ( !sep || cnt>0)
                    a.addToMenu(menu);
                cnt= sep?0:cnt+1;
            }
        }
    }

    public Menu getMenu(){
        return menu;
    }

}
