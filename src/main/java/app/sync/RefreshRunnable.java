/*
 * A Runnable that asks the tray manager to refresh its tooltip each time it runs.
 */
package app.sync;

class RefreshRunnable implements Runnable { 
  
  
  final SystrayManager manager;
  
  
  RefreshRunnable(final SystrayManager manager) {
    this.manager = manager;
  }
  
  
  @Override public void run() {
    manager.updateTooltip();
    }
  }
