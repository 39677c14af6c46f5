/*
 * Adds byte accounting on top of StatePreservingFileIO: successful reads, writes and attribute
 * listings report a count to the ByteListener set through setTransferVolumeListener. The listener
 * is used without a null check, so it must be set before any of these calls. Failed operations
 * report nothing.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;

import java.nio.ByteBuffer;
import java.util.List;

import app.sync.ByteListener;
import app.sync.CheckedFuture;
import app.sync.FutureCallback;
import app.sync.Futures;

/**
 * Byte accounting of read and write activity
 */
public class TrafficReportingFileIO extends StatePreservingFileIO {

    ByteListener listener;

    public void setTransferVolumeListener(ByteListener listener) {
        this.listener = listener;
    }

    @Override
    public List<FileAttributes> getNextChildrenWithAttributes(int handle, int maxChildren) {
        List<FileAttributes> ret = super.getNextChildrenWithAttributes(handle, maxChildren);
        int sz = 0;
        for (FileAttributes attr : ret) {
             // The estimated size of each entry is its name length plus its id length plus a fixed
             // 18; for example, a 5-character name with a 10-character id counts as 33.
             sz += attr.getName().length() + attr.getId().length() + 18;
        }
        listener.reportRead(sz);
        return ret;
    }

    @Override
    public ByteBuffer read(int handle, long startPosition, int size, int readCount, ByteBuffer buffer) {
        ByteBuffer result = super.read(handle, startPosition, size, readCount, buffer);
        // The count is the returned buffer's position, taken after the parent has applied any
        // end-of-file clamping.
        listener.reportRead(result.position());
        return result;
    }


    @Override
    public CheckedFuture<ByteBuffer, RoofException> read_async(int handle, long startPosition, int size, int readCount, ByteBuffer buffer) {
        CheckedFuture<ByteBuffer, RoofException> result = super.read_async(handle, startPosition, size, readCount, buffer);
        Futures.addCallback(result, new FutureCallback<ByteBuffer>() {
            public void onSuccess(final ByteBuffer buffer) {
                listener.reportRead(buffer.position());
            }

            public void onFailure(final Throwable th) {
            }
        });
        return result;
    }

    @Override
    public void write(int handle, long startPosition, ByteBuffer data) {
        // The size is captured before the call because the write may move the buffer's position;
        // an empty buffer reports 0.
        int size = data.remaining();
        super.write(handle, startPosition, data);
        listener.reportWrite(size);
    }

    @Override
    public CheckedFuture<Void, RoofException> write_async(int handle, long startPosition, ByteBuffer data) {
        // The write is reported only on success, and the future handed back is the parent's own,
        // so callers see its result unchanged.
        final int remaining = data.remaining();
        CheckedFuture<Void, RoofException> result = super.write_async(handle, startPosition, data);
        Futures.addCallback(result, new FutureCallback<Void>() {
            public void onSuccess(final Void buffer) {
                listener.reportWrite(remaining);
            }

            public void onFailure(final Throwable th) {
            }
        });
        return result;
    }

}
