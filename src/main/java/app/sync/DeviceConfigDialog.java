/*
 * Holds the state of a configuration dialog for one device: the device, a view of it, a form, the
 * chosen tab and a list of configuration pages that are created on demand. getOverviewPage and
 * getDevicePage each return the first page of their type already in pendingPages, or else create
 * one and add it, so repeated calls return the same instance. showLoading records the tab, runs a
 * LoadTask under a progress window on the parent shell, and then opens the dialog through the main
 * window.
 */
package app.sync;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Shell;

public class DeviceConfigDialog extends ListenerHolder<ConfigListener>{
    final RoofDevice device ;
    final DeviceView deviceView; 
    //this is a hand made cache
    private LinkedList<ConfigPage> pendingPages;    
    private int tab;
    private DialogContext form;
    private boolean enabled = true;
    boolean listMode;
    boolean admin = false;
    private final Shell parent;
    private final Session2 context;
    
	public DeviceConfigDialog(Session2 context,RoofDevice device, Shell parent) {
	    this.device = device;
	    this.context = context;
	    // In RoofDevice, refresh hands a DeviceInitTask to the executor and returns without
	    // waiting, so the shares may still be loading when the form and view below are built.
	    device.refresh();
	    this.parent = parent;
	    pendingPages = new LinkedList<ConfigPage>();
        form = new DeviceConfigForm(this,FormDefaults.labels(),FormDefaults.icons());
        deviceView = new DeviceView(device);
	}
	
	public int getTab(){
		return tab;
	}
	
    public String getTitle() {
        String title = Messages3.getString("RoofConfigureDevice.window.title", device.getTitle());
        // Any exception while looking up the role text is swallowed, and the plain device title is
        // returned.
        try {
            String role = admin ? Messages3.getString("RoofDeviceConfigFacade.admin") : Messages3.getString("RoofDeviceConfigFacade.user");
            title += " (" + role + ")";
        } catch (Exception ignored) {
            // no worries
        }
        return title;
    }
    
    final boolean isAdmin(){
    	// Waits up to five seconds for the device's own-user record; a RoofException yields false.
    	// The admin field used by getTitle is not updated by this call.
    	try {
			return this.device.getInterface(INasAuthInterface.class)
					.mySelf_async().getResult(5,TimeUnit.SECONDS).getIs_admin();
		} catch (RoofException e) {
			return false;
		}
    }
    
    public DialogContext getForm(){
    	return form;
        }
    
	public OverviewPage getOverviewPage() {
		for (ConfigPage page : pendingPages) {
			if (page instanceof OverviewPage) {
				return (OverviewPage) page;
			}
		}
		OverviewPage page = new OverviewPage(context.getAppContext()
				.getFragmentStore(), device, this.deviceView);
		this.pendingPages.add(page);
		return page;
    }
    
	public void showLoading(int tab) throws FeedbackException {
		this.tab = tab;
        try {
            AppHost.getMainWindow().runWithProgress(parent,
            		Messages3.getString("RoofDeviceConfigFacade.loading"), null,
                    new LoadTask(this), false);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the dialog is opened
            // anyway.
            Thread.currentThread().interrupt();
        }
        AppHost.getMainWindow().open(parent, this);
	}

	public DevicePage getDevicePage() {
		for (ConfigPage page : pendingPages) {
			if (page instanceof DevicePage) {
				return (DevicePage) page;
			}
		}
		// listMode picks the subclass only when the page is first created; once a DevicePage is
		// cached, later changes to listMode do not affect what is returned.
		DevicePage page = listMode ? new ListDevicePage(context, device,
				deviceView) : new DevicePage(context, device, deviceView);
		this.pendingPages.add(page);
		return page;
	}

	public void setFormVisible(boolean visible){
		this.form.setVisible(visible);
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isListMode() {
		return listMode;
	}
}
