/*
 * Body of the animator thread. While the manager's status is a sync, backup or upload, it posts
 * four frame tasks to the UI thread 350 ms apart, so one cycle takes about 1.4 s. An interrupt
 * ends the loop either through the flag checks or through the InterruptedException thrown by
 * sleep.
 */
package app.sync;

class TrayAnimator implements Runnable {
	final SystrayManager manager;

	TrayAnimator(SystrayManager owner) {
		super();
		this.manager = owner;
	}

	@Override
	public void run() {
		try {
			while ((!Thread.interrupted()) && (isTransferring())) {

				AppHost.asyncExec(new ShowFirstFrameTask(this));


				if (Thread.currentThread().isInterrupted()) {
					break;
				}			
				Thread.sleep(350L);
				AppHost.asyncExec(new ShowSecondFrameTask(this));

				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				
				Thread.sleep(350L);
				AppHost.asyncExec(new ShowThirdFrameTask(this));

				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				
				Thread.sleep(350L);
				AppHost.asyncExec(new ShowFourthFrameTask(this));

				if (Thread.currentThread().isInterrupted()) {
					 break;
					 }
				
				Thread.sleep(350L);
			}
		} catch (InterruptedException ignored) {

		}
	}



	/**
	 * Any other status, including PAUSED and WARNING, ends the animation after the current cycle.
	 */
	final boolean isTransferring() {
		if ((this.manager.status == TrayStatus.BACKUP_IN_PROGRESS)
				|| (this.manager.status == TrayStatus.UPLOAD_IN_PROGRESS)
				|| (this.manager.status == TrayStatus.SYNC_IN_PROGRESS)) {
			return true;
		}

		return false;
	}
}
