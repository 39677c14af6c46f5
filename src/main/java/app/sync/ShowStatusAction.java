/*
 * Tray menu action, labelled by the Systray.17 message, that opens in the main window a status
 * dialog for the account it was built with.
 */
package app.sync;

class ShowStatusAction extends MenuAction {
    
    final SystrayManager owner;
    private final ItemRequest account;

    ShowStatusAction(SystrayManager owner, ItemRequest account) {
        super();
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void onInvoke(ActionSource sender, int type) { 
    	AccountStatusView accountStatus = 
        	new AccountStatusView(this.account);
    	AppHost.getMainWindow().openDialog(accountStatus);
    }

    @Override
    public String getName() {
        return  Messages3.getString("Systray.17");
    }       

}
