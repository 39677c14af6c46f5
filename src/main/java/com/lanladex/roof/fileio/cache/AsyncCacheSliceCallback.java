/*
 * Completes ret with len bytes starting offset bytes past a loaded block's position. It either
 * copies them into a caller buffer or returns a slice that shares the block's content; the block's
 * own position and limit are restored either way.
 */
package com.lanladex.roof.fileio.cache;

import java.nio.ByteBuffer;

import app.sync.FutureCallback;
import app.sync.SettableFuture;

class AsyncCacheSliceCallback implements FutureCallback<ByteBuffer> {

    final AsyncCache cache;
    /**
     * Relative position
     */
    private final int offset;
    private final int len;
    private final ByteBuffer data;
    private final SettableFuture ret;

    AsyncCacheSliceCallback(AsyncCache cache, int offset, int len, ByteBuffer data, SettableFuture ret) {
        this.cache = cache;
        this.offset = offset;
        this.len = len;
        this.data = data;
        this.ret = ret;
    }

    @Override
    public void onSuccess(ByteBuffer buffer) {
        ByteBuffer slice;
        int oldLimit = buffer.limit();
        buffer.mark();
        try {
            // Example: offset 10 and len 20 on a block with position 0 and limit 100 give position
            // 10 and limit 30, so exactly 20 bytes are exposed.
            buffer.position(Math.min(buffer.position() + offset, buffer.limit()));

            if (len < buffer.remaining()) {
                buffer.limit(buffer.position() + len);
            }

            // With a caller buffer, ret gets that buffer with its position advanced past the
            // copied bytes. Without one, the slice keeps its own position and limit, so the
            // restore below leaves it intact.
            if (data != null) {
                this.data.put(buffer);
                slice = data;
            } else {
                slice = buffer.slice();
            }
        } finally {
            buffer.limit(oldLimit);
            buffer.reset();
        }
        ret.set(slice);
    }

    @Override
    public void onFailure(Throwable e) {
        ret.setException(e);
    }
}
