/*
 * Tray menu action, labelled by the Systray.14 message, that calls AppHost.confirmExit with false.
 */
package app.sync;

class ShowWindowAction extends MenuAction {
    
    ShowWindowAction() {
        super();
    }

    @Override
    public void onInvoke(ActionSource sender, int type) {
    	AppHost.confirmExit(false);
    }

    @Override
    public String getName() {
        return Messages3.getString("Systray.14");
    }       

}
