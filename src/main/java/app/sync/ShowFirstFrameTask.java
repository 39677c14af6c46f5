package app.sync;

/**
 * Shows an animation frame in the tray while transfers are active.
 */
class ShowFirstFrameTask implements Runnable {
  
  final TrayAnimator animator;
  
  ShowFirstFrameTask(final TrayAnimator m) {
    this.animator = m;
  }

  
  @Override
  public void run() {
    // Skips the frame if the item is disposed or transfers have ended, so a late task does
    // nothing.
    if (!animator.manager.item.isDisposed() && animator.isTransferring()) {
      animator.manager.item.setImage(animator.manager.iconSet.getFirstFrame());
    }
  }
  
}
