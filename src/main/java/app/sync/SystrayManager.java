/*
 * Owns the system tray icon. The constructor loads icons, creates the tray item with its listeners
 * and a ten-second overview timer, and prepares the animator task. Event-hub notifications update
 * the tray status and sync snapshot, then post a tooltip refresh to the UI thread; a status change
 * also prompts a running animator. The tray menu is assembled on demand from entries that depend
 * on whether an account is set and whether upload and download schedulers exist, and status is
 * read by the TrayAnimator thread.
 */
package app.sync;

import java.util.ArrayList;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * Title: SystrayManager. Manages the icon in the systray, listens for status and
 * context changes and displays the tray menu and tooltip.
 */

public class SystrayManager implements EventTopicListener, DisposeListener {
	TrayItem item;
	ImageHandle logoImage;
	TrayIconSet iconSet;
	Display display;
	/**
	 * Starts as NORMAL and is replaced on each STATUS_CHANGED event. TrayAnimator reads it to
	 * decide whether to keep animating.
	 */
	TrayStatus status;
	/**
	 * The snapshot sent with the last status change, or null. Without it buildProgressText adds
	 * nothing.
	 */
	private SyncState syncState;	
	
	private Thread animatorThread;
	private Runnable animatorTask;
	Tray tray;
	
	private Runnable overviewTimerTask;
	/**
	 * Null when no account is set or after logout. It decides which menu entries and tooltip lines
	 * appear.
	 */
	private ItemRequest account;
	
	/**
	 * Order matters: initTray reaches scheduleOverviewTimer, so initTimerTask must run first, and
	 * loadIcons runs before the tray item exists. display is only set after initTray returns.
	 */
	public SystrayManager(Display d) {
		initTimerTask();
        loadIcons();	
        initTray(d);
        display = d;        
        status = TrayStatus.NORMAL;
        initAnimatorTask();
    }    
	
	/**
	 * Registers for the four topics that handleEvent handles, so events published before this call
	 * are not seen.
	 */
	public void subscribe(EventHub msg) {
        msg.addListener(this, new EventTopic[]{
            EventTopic.STATUS_CHANGED,
            EventTopic.WINDOW_CLOSED,
            EventTopic.DOWNLOAD_STATE_CHANGED,
            EventTopic.UPLOAD_STATE_CHANGED
        });
    }


    
    private void initTimerTask() {
        this.overviewTimerTask = new OverviewTimerTask(this);
    }
    
    private void initAnimatorTask() {     
        this.animatorTask = new TrayAnimator(this);   
    }
    
  
	/**
	 * Layout: header, then with an account a separator plus the sync and backup overviews, then
	 * the pause entries, status, sharing and finally the show-window entry. Separators split the
	 * groups without doubling up. For example, with an upload pause and a status action, the list
	 * gets a separator, the pause entry, then the status block's own separator, the status entry
	 * and a closing separator.
	 */
	final void buildMenu() {
		MenuAction[] commands = createHeaderActions();
		MenuAction pause=createUploadPauseAction();
		MenuAction downloadPause=createDownloadPauseAction();
		MenuAction status = createStatusAction();
		MenuAction shareStatus = createSharingAction();
		ArrayList<MenuAction> tempActions = new ArrayList<MenuAction>();
		// commands[0] is the header action and commands[1] the show-window action; both are always
		// present.
		tempActions.add(commands[0]);
		ItemRequest account = this.account;
		if ((account != null)) {
			tempActions.add(new SeparatorAction().build(null,null));
			tempActions.add(createSyncOverviewAction(account.getActionService()));
			tempActions.add(createBackupOverviewAction(account.getActionService()));
			
			
		}
		if(pause!=null || downloadPause!=null){
			tempActions.add(new SeparatorAction().build(null,null));
			if(pause!=null)
				tempActions.add(pause);
			if(downloadPause!=null)
				tempActions.add(downloadPause);
			// The pause group gets its own closing separator only when no status block follows,
			// because that block starts with a separator.
			if (status == null)
				tempActions.add(new SeparatorAction().build(null,null));
			
		}
		
		if (status != null) {
				
			tempActions.add(new SeparatorAction().build(null,null));
			tempActions.add(status);
			tempActions.add(new SeparatorAction().build(null,null));
			
		}

		if (shareStatus != null) {
			
			tempActions.add(shareStatus);
			tempActions.add(new SeparatorAction().build(null,null));
		}

		tempActions.add(commands[1]);

		MenuAction[] rhs = tempActions.toArray(
				new MenuAction[tempActions.size()]);
		ButtonFactory.showMenu(rhs,0);

	}

	/**
	 * In high-contrast mode the static logo replaces any animation. Otherwise a daemon thread is
	 * started only when none is alive, so repeated calls never run two animators, and the thread
	 * does not keep the JVM alive.
	 */
	final void startAnimation() {
        if (this.tray.getDisplay().getHighContrast()) {
            this.item.setImage(this.logoImage.getImage());
            return;
        }
        if ((this.animatorThread == null) || (!this.animatorThread.isAlive())) {
            this.animatorThread = new Thread(this.animatorTask, "Systray animator");
            this.animatorThread.setDaemon(true);
            this.animatorThread.start();
        }
    }
	
	/**
	 * Repeats interrupt-and-wait, up to 1750 ms each round, until the thread is dead. An
	 * InterruptedException during the wait just starts the next round, so the call blocks until
	 * the animator has stopped.
	 */
	final void stopAnimator() {

		while ( (this.animatorThread != null) && (this.animatorThread.isAlive()) ) {
			this.animatorThread.interrupt();
			try {
            this.animatorThread.join(1750L);
			}catch (InterruptedException ignored) {
		
			}
        }
	}


	/**
	 * Both post their task through AppHost.asyncExec instead of running it in the caller.
	 */
	final void refreshTooltipAsync() {
        AppHost.asyncExec(new RefreshRunnable(this));
    }
	
	final void refreshMenuAsync() {
        AppHost.asyncExec(new MenuRefreshTask(this));
    }
	
	/** Shows the icon of the current status, on the UI thread. */
	final void updateSystrayIconAsync(Tray tray) {
		refreshIconAsync();
	}

	/**
	 * These set the image directly, so like any SWT widget call they must run on the UI thread.
	 */
	final void showWarningIcon() {
		item.setImage(iconSet.getStatusIcon(TrayStatus.WARNING));
	}

	final void showPausedIcon() {
		item.setImage(iconSet.getStatusIcon(TrayStatus.PAUSED));
	}

	final void showNewDeviceIcon() {
		item.setImage(iconSet.getStatusIcon(TrayStatus.NEW_DEVICE));
	}

	final void refreshIconAsync() {
        AppHost.asyncExec(new IconRefreshTask(this));
    }
	
	/**
	 * The TrayIconUpdater runs only if the tray widget is still alive.
	 */
	private void attachTrayListeners(Tray tray){
		
        AppHost.runIfWidgetAlive(tray, new TrayIconUpdater(this,tray));
	
	}
	
	
	/**
	 * Called only from initTray with a non-null tray. Selection events and SWT event type 35 each
	 * get their own GuardedSelectionListener.
	 */
	private void createTrayItem(Tray t) {
		this.item = new TrayItem(t, 0);
		
		
        
       attachTrayListeners(t); 
      
        GuardedSelectionListener gsl = new GuardedSelectionListener(this);
        this.item.addSelectionListener(gsl);
        Listener doubleClick = new GuardedSelectionListener(this);
        this.item.addListener(35, doubleClick);

        // Starts the overview timer once the item exists.
        scheduleOverviewTimer();
    }
	
	
	/**
	 * The scheduler is looked up at every menu build, so the entry comes and goes with its
	 * availability.
	 */
	static MenuAction createDownloadPauseAction() {
        Scheduler2 scheduler = AppRegistry.getInstance().getDownloadScheduler();
        if (scheduler == null) return null; // no session: nothing to pause (buildMenu skips null)
        return new PauseResumeAction(scheduler)
        .build(null,null);
    }
    
	/**
	 * Returns an empty tooltip until Globals reports ready. The first line is "Lanladex (state)";
	 * only when online is a second line with the upload and download rates added. With an account,
	 * the lines from buildProgressText follow. A connection state outside the three cases leaves
	 * the state text empty.
	 */
	private String buildTooltipText() {
        if(!Globals.isReady()) { return "";}	
        String ttText = "";
        String statusText = "";
        ConnectionMonitor nconnection = Services.getConnectionMonitor();
        switch (nconnection.getState()) {
        case ONLINE:
            statusText = Messages3.getString("Systray.3");
            break;
        case OFFLINE:
            statusText = Messages3.getString("Systray.2");
            break;
        case CONNECTING:
            statusText = Messages3.getString("Systray.1");
            break;
        }
        if (nconnection.getState() == ConnectionState.ONLINE) {
        	String download = Services.getTrafficStats().getDownloadRate();
    		String upload = Services.getTrafficStats().getUploadRate();
            ttText = new StringBuilder("Lanladex (").append(statusText).append(")\n")
                    .append(Messages3.getString("Systray.upanddown", upload, download)).toString();
    	} else {
    		ttText = new StringBuilder("Lanladex (").append(statusText).append(")").toString();
    	}
        
        if (this.account != null) {
            ttText = new StringBuilder().append(ttText).append(buildProgressText()).toString();
        }
        return ttText;
    }
    
	/**
	 * Returns "" when no SyncState came with the last status change, and for any status without a
	 * case, such as NORMAL.
	 */
	private String buildProgressText() {
        String text = "";
        if (this.syncState == null) {
            return text;
        }
        switch (this.status) {
        case SYNC_IN_PROGRESS:            	
        	text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("Systray.Syncing")).toString();
        	break;
        case PAUSED:
        	boolean backupPaused = status==null?false:this.syncState.isBackupSyncPaused();
        	boolean downloadsPaused = AppRegistry.getInstance().getDownloadScheduler().isPaused();
        	boolean uploadsPaused = AppRegistry.getInstance().getUploadScheduler().isPaused();        	
        	if(backupPaused)
        		text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("Systray.BackupSyncPaused")).toString();
            if(downloadsPaused)
        		text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("Systray.DownloadsPaused")).toString();
            if(uploadsPaused)
        		text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("Systray.UploadsPaused")).toString();
        	break;
        case NEW_DEVICE:
        	text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("DevicesContext.balloon.title")).toString();
        	break;
        // falls through: a warning also lists the running jobs and the uploads, a running backup the uploads
        case WARNING:
        	// The "failed" heading is written once when either list has entries. A job whose name
        	// lookup throws ItemException is left out.
        	if (this.syncState.getFailedSyncJobs().size() >= 1 || this.syncState.getFailedBackupJobs().size() >= 1) {
                text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("CheckFileHealthFacade.Failed")).append(":").toString();
            }
            for(SyncBackup job : this.syncState.getFailedSyncJobs()) {
                try {
                    String jobName = job.getJobName();
                    text = new StringBuilder().append(text).append("\n ").append(jobName).toString();
                } catch (ItemException ignored) {}
            }
            for(SyncBackup job : this.syncState.getFailedBackupJobs()) {
                try {
                    String jobName = job.getJobName();
                    text = new StringBuilder().append(text).append("\n ").append(jobName).toString();
                } catch (ItemException ignored) {}
            }
        case BACKUP_IN_PROGRESS:
        	if (this.syncState.getRunningJobs().size() >= 1) {
                text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("SyncOverview.inProgress")).toString();
            }
            for(SyncBackup job : this.syncState.getRunningJobs()) {
                try {
                    String jobName = job.getJobName();
                    text = new StringBuilder().append(text).append("\n ").append(jobName).toString();
                } catch (ItemException ignored) {}
            }
        // Names at most three uploads. When another upload follows three named ones, "..." is
        // appended and the loop ends; for example, five uploads give three lines and then "...".
        // Uploads with no keys, or whose first key fails to resolve, are skipped without using a
        // slot.
        case UPLOAD_IN_PROGRESS:
        	String files = "";
            int count = 0;
            for (DownloadState2 msgStage : this.syncState.getUploads()) {
                if (count >= 3) {
                    files = String.valueOf(files) + "...";
                    break;
                }
                if (this.account != null) {
                	BasicAccountActionService accountService = this.account.getActionService();
                    ElementKey[] fileKeys = msgStage.getElementKeys();
                    if (fileKeys.length > 0) {
                        try {
                            // Only the first element key names the file, and its resolved item is
                            // cast to FileNode.
                            String fileName = ((FileNode) accountService.resolve(fileKeys[0])).getDisplayName();
                            files = files + "\n " + fileName + " " + msgStage.getProgressText();
                            count++;
                        } catch (ItemException ignored) {}
                    }
                }
            }
            // The Uploading heading appears only if at least one file line was built.
            if (files.length() >= 1) {
                text = new StringBuilder(String.valueOf(text)).append("\n").append(Messages3.getString("MFile.Uploading")).append(":").append(files).toString();
            }
            break;
        }
        return text;
    }
    
	private static MenuAction createSyncOverviewAction(BasicAccountActionService accountService) {
		return new SyncOverviewAction()
        .build(null, null);        
    }
	
	static MenuAction createUploadPauseAction() {
        ChannelPool scheduler = AppRegistry.getInstance().getUploadScheduler();
        if (scheduler == null) return null; // no session: nothing to pause (buildMenu skips null)
        return new UploadPauseAction(scheduler)
        .build(null, null);
    }
	private static MenuAction createBackupOverviewAction(BasicAccountActionService accountService) {
		return new BackupOverviewAction()
        .build(null, null);        
    }
	/**
	 * Offered only with an account whose features include backup support and whose keep-running
	 * tray option is set; otherwise null keeps it out of the menu.
	 */
	private MenuAction createStatusAction() {
        if (this.account != null) {
            boolean start = this.account.getSession().getSettings().getSystemSettings().getTrayOptions().isKeepRunning();
            if ((hasBackupSupport()) && (start)) {
                return new ShowStatusAction(this, this.account)
                .build(null, null);
            }
        }
        return null;
    }
    
    /**
     * Null without an account or when sharing is disabled in the UI settings, which leaves the
     * entry out of the menu.
     */
    private MenuAction createSharingAction() {
        if ((this.account == null) || (!this.account.getSession().getSettings().getUiSettings().isSharingEnabled())) {
            return null;
        }
        return new SharingAction(this, this.account)
        .build(null, null);
    }
    
	static MenuAction createShowWindowAction() {
        return new ShowWindowAction()
        .build(null, null);
    }
    
    private MenuAction[] createHeaderActions() { 
        return new MenuAction[] {
            new TrayHeaderAction(this)
            .build(null, null),
            createShowWindowAction()
        };
    }

	/**
	 * WINDOW_CLOSED is handled at once and returns without a refresh, and unknown topics return
	 * too. STATUS_CHANGED stores params[0] as the status and keeps params[1] only if it is a
	 * SyncState, clearing an older snapshot otherwise. Download and upload changes go straight to
	 * the refresh.
	 */
	@Override
    public void handleEvent(EventTopic topic, Object publisher, Object... params) {
        switch (topic) {
            case WINDOW_CLOSED:
            	onShellVisible((Shell)params[0]);
                return;
            case STATUS_CHANGED:
                this.status = ((TrayStatus)params[0]);
                // Runs before syncState is updated; the animator path depends only on status.
                refreshAnimatorState();
                if ((params.length >= 2) && ((params[1] instanceof SyncState))) {
                    this.syncState = ((SyncState)params[1]);break;
                }
                this.syncState = null;
                break;
            case DOWNLOAD_STATE_CHANGED:
            case UPLOAD_STATE_CHANGED:
                break;
            default:
                return;
        }
        // The refresh is posted on the tray's display only while the tray and its display are
        // alive. With no tray, nothing is scheduled.
        if (tray == null || tray.isDisposed() || tray.getDisplay().isDisposed()) {
            return;
        }
            
        Runnable runnable = new RefreshRunnable(this);            
        this.tray.getDisplay().asyncExec(runnable);
    }
    
   
    /**
     * Shows the still-running notification only if the shell is undisposed and visible, an account
     * is set, no other shell is visible, the keep-running option is on and the hint has not been
     * hidden in the UI settings.
     */
    private void onShellVisible(Shell shell) {
        // The account is read once into a local so that a notifyLogout between the checks cannot
        // make it null midway.
        ItemRequest context = this.account;
        if ((shell.isDisposed()) || (!shell.isVisible()) || (context == null)) {
            return;
        }
        if (hasOtherVisibleShell(shell)) return;
        
        AccountSettings accInstance = context.getSession().getSettings();
        if (!accInstance.getSystemSettings().getTrayOptions().isKeepRunning()) return;
        if (accInstance.getUiSettings().isStillRunningHintHidden()) return;
        
        ButtonFactory.showNotification(shell.getDisplay(), 	
      		  createStillRunningDialog(accInstance));
    }
    
    private NotificationDialog createStillRunningDialog(AccountSettings accInstance) {
	 return new StillRunningDialog(this,
             Messages3.getString("Systray.stillRunning_title"),
             Messages3.getString("Systray.stillRunning_message"),		
             accInstance);
    }

    /**
     * True as soon as any other undisposed shell of the current display is visible.
     * Display.getCurrent() is null off the UI thread, so this must run on it.
     */
    private boolean hasOtherVisibleShell(Shell shell) {
    	boolean visible = false;
    	Shell[] ss = Display.getCurrent().getShells();
    	if (ss.length <= 0) {
 		       return visible;   
    	}
    	for (Shell other : ss) {
            if ( (other != shell) && (!other.isDisposed()) ) {
                if(other.isVisible())
                	return true;
            }
        }
    	 return visible;
    } 

    private boolean hasBackupSupport() {
        if ((this.account != null) && (this.account.getSession().getFeatures().hasBackupSupport())) return true;
        return false;
    }
    
    final void initTray(Display display) {
    	tray = display.getSystemTray();
        // getSystemTray returns null where no tray is supported. In that case no item, listeners,
        // timer or dispose listener are set up.
        if (tray != null) {
            createTrayItem(tray);
            tray.addDisposeListener(this);
        }
	}

    private void loadIcons() {		
		this.logoImage = new ImageLoader("logo/lanladex_48_rp.png").load();	
		// A scale factor of 2 picks 48-pixel icons, and any other factor picks 16-pixel ones.
		int iconSize = AppHost.getService(ImageSupportSettings.class).getScaleFactor() == 2 ? 48 : 16;		
		this.iconSet = new TrayIconSet(iconSize);
    }
	
    
    /**
     * SWT timerExec runs the task once, after 10000 ms (10 s), on the UI thread, and the call
     * itself must be made on that thread.
     */
    final void scheduleOverviewTimer() {
        this.tray.getDisplay().timerExec(10000, this.overviewTimerTask);
    }

	/**
	 * Returns false without touching the item once it is disposed, so callers can tell whether the
	 * tooltip was set.
	 */
	final boolean updateTooltip() {
        if (!item.isDisposed() ) {
            this.item.setToolTipText(buildTooltipText());
            return true;
        }
        return false;
    }
	/**
	 * Posts a TrayStateUpdater to the UI thread only while an animator thread is alive and the
	 * display is not disposed; otherwise a status change leaves animation alone.
	 */
	private void refreshAnimatorState() {
        if ((this.animatorThread != null) && (this.animatorThread.isAlive()) && (!this.display.isDisposed())) {

            AppHost.asyncExec(new TrayStateUpdater(this));
            return;
        }

    }
    
	/**
	 * Runs when the tray is disposed, through the listener added in initTray, and frees the icon
	 * set and the logo image.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		this.iconSet.dispose();
		if (this.logoImage != null) {
			this.logoImage.dispose();
		}
	
	}

	
	/**
	 * Nothing is refreshed here; the account entries and progress lines disappear at the next menu
	 * build or tooltip refresh.
	 */
	public void notifyLogout() {
        this.account = null;
    }

	/**
	 * Like notifyLogout, this takes effect only at the next menu build or tooltip refresh.
	 */
	public void setAccount(ItemRequest context) {
        this.account = context;
    }
}
