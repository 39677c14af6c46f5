package app.sync;

/**
 * Shows an animation frame in the tray while transfers are active.
 */
class ShowThirdFrameTask implements Runnable {
  
  final TrayAnimator animator;
  
  ShowThirdFrameTask(final TrayAnimator m) {
    this.animator = m;
  }

  
  @Override
  public void run() {
    // Skips the frame if the item is disposed or transfers have ended, so late tasks are harmless.
    if (!animator.manager.item.isDisposed() && animator.isTransferring()) {
      animator.manager.item.setImage(animator.manager.iconSet.getThirdFrame());
    }
  }
  
}
