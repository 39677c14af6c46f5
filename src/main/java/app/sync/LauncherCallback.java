package app.sync;

/**
 * Connection callback for use in job execution; it never retries.
 */
class LauncherCallback extends Listener2 {
    final BundleLauncher launcher;

    /**
     * callback is the holder that dispatch later reads the Launch from.
     */
    LauncherCallback(BundleLauncher launcher, Request request, ResultCallback callback) {
        super(request, callback);
        this.launcher = launcher;
    }

    public boolean allowsRetry() {
        return false;
    }

}
