/*
 * Gates callers on a one-permit semaphore when enabled; when disabled, both methods return at
 * once. acquireLast blocks for a permit and reports whether none remain. releaseAll adds enough
 * permits that waiting and later callers pass.
 */
package app.sync;

import java.util.concurrent.Semaphore;

class SemaphoreGate {
    private final boolean enabled;
    private final Semaphore semaphore = new Semaphore(1);

    public SemaphoreGate(boolean enabledValue) {
        this.enabled = enabledValue;
    }

    public boolean acquireLast() {
        try {
            if (this.enabled) {
                this.semaphore.acquire();
                // Example: with one permit, acquiring leaves 0 and returns true. After releaseAll,
                // acquiring leaves Integer.MAX_VALUE minus one and returns false.
                if (this.semaphore.availablePermits() == 0)
                    return true;
                return false;
            }
            return false;
        } catch (Throwable thrown) {
            // An InterruptedException from acquire is rethrown unchanged without being declared.
            throw rethrowUnchecked(thrown);
        }
    }

    public void releaseAll() {
        if (this.enabled)
            this.semaphore.release(Integer.MAX_VALUE);
    }

    // rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
