package app.sync;

/**
 * Shows an animation frame in the tray while transfers are active.
 */
class ShowFourthFrameTask implements Runnable {
  
  final TrayAnimator animator;
  
  ShowFourthFrameTask(final TrayAnimator m) {
    this.animator = m;
  }

  
  @Override
  public void run() {
    // Does nothing once the item is disposed or transfers have stopped, so queued frames stay
    // harmless.
    if (!animator.manager.item.isDisposed() && animator.isTransferring()) {
      animator.manager.item.setImage(animator.manager.iconSet.getFourthFrame());
    }
  }
  
}
