/*
 * Wraps FileIO so that the first URI given to resolveURI or resolveURI_async is saved and replayed
 * into each instance later set up by initializeInstance. Reads that fail with EndOfFileException
 * are retried once, with the size cut to what remains before the end of the content. Empty writes
 * are skipped and reported as done without reaching the base. read_async chains its read,
 * size-query and retry callbacks on the executor saved by setAsyncExecutor.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.nio.ByteBuffer;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;
import app.sync.DirectExecutors;
import app.sync.FutureCallback;
import app.sync.Futures;
import app.sync.SettableFuture;

/**
 * FileIO that remembers the first resolved URI and replays it on newly created instances.
 * Reads that hit the end of file are retried with the size clamped to the current content size.
 */
public class StatePreservingFileIO extends FileIO {

    // URI from the first resolveURI call, replayed in initializeInstance.
    String initUri;
    AsyncExecutor asyncExecutor;


    @Override
    public Class<?> getInterfaceClass() {
        return IFileIO.class;
    }


    @Override
    public void initializeInstance(Object instance) throws  RoofException {
        // Before any URI has been resolved, new instances get no call; after that, every one gets
        // the saved URI through the invoker.
        if (initUri != null) {
            getInvoker().callMethodDirect(instance, 11, initUri);
        }
    }


    @Override
    public String resolveURI(String uri) {
        try {
            return super.resolveURI(uri);
        } finally {
            // This runs in finally, so the requested URI, not the resolved one, is saved even when
            // super.resolveURI throws; only the first call sets it.
            if (this.initUri == null)
                initUri = uri;
        }
    }


    @Override
    public CheckedFuture<String, RoofException> resolveURI_async(final String uri) {
        CheckedFuture<String, RoofException> result = super.resolveURI_async(uri);
        // The listener fires on completion whether the future succeeded or failed, and it runs on
        // the completing thread, so a failed resolution can still become the saved URI.
        result.addListener(new Runnable() {
            public void run() {
                if (initUri == null)
                    initUri = uri;
            }
        }, DirectExecutors.sameThread());
        return result;
    }


    @Override
    public void write(int handle, long position, ByteBuffer data) {
        // An empty buffer never reaches the base, and write_async likewise returns an
        // already-succeeded future for it.
        if (data.remaining() > 0)
            super.write(handle, position, data);
    }


    @Override
    public CheckedFuture<Void, RoofException> write_async(int handle, long position, ByteBuffer data) {
        if (data.remaining() > 0)
            return super.write_async(handle, position, data);
        return Futures.immediateSuccessTyped(null);
    }


    @Override
    public ByteBuffer read(int handle, long position, int size, int readCount, ByteBuffer buffer) {
        try {
            try {
                // lets the checked EndOfFileException be caught although super.read does not declare it
                if (false) {
                    throw (EndOfFileException) null;
                }
                return super.read(handle, position, size, readCount, buffer);
            }
            catch (EndOfFileException ex) {
                long sz = getContentSize(handle);
                // Example: reading 50 bytes at position 100 with content size 120 fails with end
                // of file and is retried for 120 - 100 = 20 bytes. At or past the end there is
                // nothing to clamp to, so the original exception is thrown.
                if (position < sz) {
                    return super.read(handle, position, (int) (sz - position), readCount, buffer);
                }
                else {
                    throw ex;
                }
            }
        } catch (Throwable t) {
            // Every failure, including the rethrown EndOfFileException and any from the retry,
            // leaves unchanged through rethrow.
            throw rethrow(t);
        }
    }

    @Override
    public CheckedFuture<ByteBuffer, RoofException> read_async(final int handle, final long position, final int size, final int readCount, final ByteBuffer buffer) {
        // ret is completed once on each path: with the first read's data, with the clamped retry's
        // result, with the original EndOfFileException when position is at or past the size, or
        // with whichever step failed.
        final SettableFuture<ByteBuffer> ret = SettableFuture.newFuture();
        Futures.addCallback(super.read_async(handle, position, size, readCount, buffer), new FutureCallback<ByteBuffer>() {
            @Override
            public void onSuccess(ByteBuffer data) {
                ret.set(data);
            }

            @Override
            public void onFailure(final Throwable e) {
                if (e instanceof EndOfFileException) {
                    Futures.addCallback(getContentSize_async(handle), new FutureCallback<Long>() {
                        @Override
                        public void onSuccess(Long sz) {
                            if (position < sz) {
                                // The qualified super call runs FileIO's read_async; a plain call
                                // would dispatch to the most-derived override and run this retry
                                // logic and any subclass accounting again.
                                Futures.addCallback(StatePreservingFileIO.super.read_async(handle, position, (int) (sz - position), readCount, buffer), new FutureCallback<ByteBuffer>() {
                                    @Override
                                    public void onSuccess(ByteBuffer data) {
                                        ret.set(data);
                                    }

                                    @Override
                                    public void onFailure(Throwable ex) {
                                        ret.setException(ex);
                                    }
                                }, asyncExecutor);
                            }
                            else {
                                ret.setException(e);
                            }
                        }

                        @Override
                        public void onFailure(Throwable ex) {
                            ret.setException(ex);
                        }
                    }, asyncExecutor);
                } else {
                    ret.setException(e);
                }
            }
        }, asyncExecutor);
        return Futures.mapExceptions(ret, RoofException.MAPPER);
    }


    @Override
    public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
        this.asyncExecutor = asyncExecutor;
        super.setAsyncExecutor(asyncExecutor);
    }

    // rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (E) thrown;
    }
}
