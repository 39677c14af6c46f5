/*
 * A FeedbackException with a retry flag, where isFatal is always the inverse of isRetryable.
 */
package app.sync;

public class RetryableException extends FeedbackException {

    private boolean retryable = false;

    public RetryableException(String description, boolean shouldRetry) {
        super(description, false);
        retryable = shouldRetry;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isFatal() {
        return !retryable;
    }

}
