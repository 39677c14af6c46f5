/*
 * Brings the tray icon in line with the manager's status. It creates the tray lazily, runs the
 * animation for the sync, backup and upload states, and stops the animation before showing a
 * static icon for every other handled status.
 */
package app.sync;

class TrayStateUpdater implements Runnable { 
    
    final SystrayManager manager;
    
    TrayStateUpdater(final SystrayManager m) {
      this.manager = m;
    }



    @Override
    public void run() {
        // initialize the tray if it does not exist yet
        if (manager.tray == null) {
            manager.initTray(manager.display);
        }
        // Initialization may still leave no tray, or the tray may have been disposed; in either
        // case nothing is updated.
        if (manager.tray == null || manager.tray.isDisposed()) {
            return;
        }

        
        // A status without a case leaves both the icon and the animation as they are.
        switch (manager.status) {
            case NORMAL :
                manager.stopAnimator();
                manager.updateSystrayIconAsync(manager.tray);
                break;
            case SYNC_IN_PROGRESS :
            case BACKUP_IN_PROGRESS :
            case UPLOAD_IN_PROGRESS :
                manager.startAnimation();
                break;
            case WARNING :
                manager.stopAnimator();
                manager.showWarningIcon();
                break;
            case PAUSED :
                manager.stopAnimator();
                manager.showPausedIcon();
                break;
            case NEW_DEVICE :
                manager.stopAnimator();
                manager.showNewDeviceIcon();
                break;
            case NOTIFICATIONS :

                manager.stopAnimator();
                manager.updateSystrayIconAsync(manager.tray);
                break;
        }
    }
  }
