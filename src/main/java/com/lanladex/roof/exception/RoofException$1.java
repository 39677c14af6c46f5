/*
 * Converts an exception into a RoofException by its cause. No cause wraps the exception itself,
 * and a RoofException cause is returned unchanged. A java.util.concurrent timeout becomes the
 * package's TimeoutException keeping that cause, and anything else is wrapped.
 */
package com.lanladex.roof.exception;

import javax.annotation.Nullable;

import app.sync.Function;

class RoofException$1 implements Function<Exception, RoofException> {
    @Override
    @Nullable
    public RoofException apply(@Nullable final Exception from) {
        Throwable cause = from.getCause();

        if (cause == null) {
            return new RoofException(from);
        } else if (cause instanceof RoofException) {
            return (RoofException) cause;
        } else if (cause instanceof java.util.concurrent.TimeoutException) {
            return (RoofException) new TimeoutException().initCause(cause);
        } else {
            return new RoofException(cause);
        }
    }
}
