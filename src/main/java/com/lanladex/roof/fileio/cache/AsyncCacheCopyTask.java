/*
 * Copies a byte range spread over several cached blocks into one destination buffer, then
 * completes a settable future with that buffer. The result future yields a list of blocks in file
 * order; the first non-null block is read from the start offset and later blocks from their start,
 * until len bytes are copied. Each block's position and limit are restored afterwards, so other
 * readers still see it unchanged. A null block means its load failed or produced nothing, so the
 * matching entry in futures is awaited to surface any exception into ret.
 */
package com.lanladex.roof.fileio.cache;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.sync.ListenableFuture;
import app.sync.SettableFuture;

class AsyncCacheCopyTask implements Runnable {

    final AsyncCache cache;
    private final ByteBuffer data;
    private final int offset;
    private final int len;
    private final ListenableFuture result;
    private final ArrayList futures;
    private final SettableFuture ret;

    AsyncCacheCopyTask(AsyncCache cache, ByteBuffer buffer, int offset, int len, ListenableFuture result, ArrayList futures, SettableFuture ret) {
        this.cache = cache;
        this.data = buffer;
        this.offset = offset;
        this.len = len;
        this.result = result;
        this.futures = futures;
        this.ret = ret;
    }

    @Override
    public void run() {
        try {
            ByteBuffer block;
            int bOffset = this.offset;
            int len = this.len;
            int i = 0;
            // Locks the destination for the whole copy so that no other task's puts can interleave
            // with these bytes.
            synchronized (data) {
                for (Object future : (List) this.result.get()) {
                    block = (ByteBuffer) future;
                    // Index i keeps the blocks list and the futures list aligned, so a null block
                    // is checked against the future that loaded it.
                    if (block == null) {
                        //block loading is done, if there were exceptions, I get them here. This prevents buffered, unread exceptions
                        ((ListenableFuture) this.futures.get(i)).get();
                        i++;
                        continue;
                    }
                    synchronized (block) {
                        int oldLimit = block.limit();
                        block.mark();
                        try {
                            // The offset is clamped to the limit, so a short block past the offset
                            // yields nothing rather than an IllegalArgumentException.
                            block.position(Math.min(block.position() + bOffset, block.limit()));

                            int cpyLen = block.remaining();
                            // Example: offset 100 and len 5000 over 4096-byte blocks copies 3996
                            // bytes from the first block, leaving len at 1004. The second block's
                            // limit is then cut to position + 1004.
                            if (len < cpyLen) {
                                cpyLen = len;
                                block.limit(block.position() + len);
                            }

                            this.data.put(block);
                            len -= cpyLen;
                        } finally {
                            // Runs even if put fails; the offset applies only to the first block,
                            // and mark/reset with the old limit undo this task's changes to the
                            // shared block.
                            bOffset = 0;
                            block.limit(oldLimit);
                            block.reset();
                        }
                    }
                    if (len <= 0) {
                        break;
                    }
                    i++;
                }
            }
            this.ret.set(data);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            this.ret.setException(e);
        } catch (ExecutionException e) {
            // The loading failure is unwrapped, so ret fails with the original cause rather than
            // the ExecutionException wrapper.
            this.ret.setException(e.getCause());
        }
    }
}
