/*
 * Wraps a FileIO and forwards almost every call to it, while mapping each file handle it opens to
 * a per-URI cache object that the subclass builds through createCache. open and open_async
 * register the new handle; close, close_async and a successful destroy unregister it. When the
 * last handle for a cache goes, the cache is invalidated and dropped. Both lookup maps are read
 * and changed only while holding the openHandles monitor. Subclasses reach the cache for a handle
 * through getByHandle, which fails with InvalidHandleException for handles not opened here.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.capabilities.IDisposable;
import com.lanladex.roof.capabilities.IInvoker;
import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.capabilities.IRpcConnection;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileIO;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.fileio.WriteStatus;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.HashMap;
import java.util.List;

import app.sync.AsyncExecutor;
import app.sync.CheckedFuture;
import app.sync.Debug;
import app.sync.FutureCallback;
import app.sync.Futures;
import app.sync.SettableFuture;

public abstract class AbstractCachedFileIO<T extends AbstractCache> implements IRoofInterface, IFileIO {

    /**
     * These are package-visible constants; Debug.enabled sets the read-ahead block count to 10
     * instead of 4 and the entry count to 11 instead of 20.
     */
    final static int LIFETIME = 5 * 1000;
    final static int NUMBER_OF_READ_AHEAD_BLOCKS = Debug.enabled ? 10 : 4;
    final static int NUM_ENTRIES = Debug.enabled ? 11 : 20;

    /**
     * Every forwarded call goes to this object, and each cache is created over it.
     */
    private FileIO base;

    /**
     * Maps each handle to its cache; several handles share one cache when the same URI is opened
     * more than once. Both maps are guarded by this map's monitor.
     */
    private TIntObjectHashMap<T> openHandles;
    /**
     * Maps each URI to its cache, so a second open of that URI reuses the existing cache.
     */
    private HashMap<String, T> openFiles;

    private AsyncExecutor asyncExecutor;

    public AbstractCachedFileIO(FileIO base) {
        this.base = base;
        reset();
    }

    /**
     * Installs fresh empty maps without invalidating any existing caches; the constructor calls it
     * so that both maps exist before the first open.
     */
    protected void reset() {
        openHandles = new TIntObjectHashMap<T>();
        openFiles = new HashMap<String, T>();
    }

    final void removeCache(int handle) {
        synchronized(openHandles) {
            T cache = openHandles.remove(handle);
            // An unknown or already-removed handle is ignored.
            if(cache != null) {
                cache.removeHandle(handle);
                // A cache lives as long as it has handles. If a URI is opened as handles 3 and 7,
                // both share one cache; removing 3 leaves one handle, and removing 7 reaches zero,
                // so the cache is invalidated and its openFiles entry, keyed by getItemId(), is
                // dropped.
                if (cache.numHandles() == 0) {
                    cache.invalidateAll();
                    openFiles.remove(cache.getItemId());
                }
            }
        }
    }

    protected abstract T createCache(IFileIO base, String uri);

    final void addHandle(String uri, int handle) {
        synchronized(openHandles) {
            // The lookup and the creation happen under one lock, so two concurrent opens of the
            // same URI end up on the same cache.
            T cache = openFiles.get(uri);
            if (cache == null) {
                cache = createCache(base, uri);
                openFiles.put(uri, cache);
            }
            cache.addHandle(handle);
            openHandles.put(handle, cache);
        }
    }

    protected T getByHandle(int handle) {
        try {
            T ret;
            synchronized (openHandles) {
                ret = openHandles.get(handle);
                if (ret == null) {
                    // This is thrown inside the try so that the catch passes it on through
                    // rethrow, which needs no throws clause.
                    throw new InvalidHandleException();
                }
            }
            return ret;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void setAsyncExecutor(AsyncExecutor asyncExecutor) {
        // The executor is only stored here for subclasses to read through getAsyncExecutor; base
        // does not receive it.
        this.asyncExecutor = asyncExecutor;
    }

    /**
     * Path, name and existence queries work on URIs, not handles, so they go straight to base
     * without touching the caches.
     */
    public String resolvePath(String uri, List<String> path) {
        return base.resolvePath(uri, path);
    }

    public CheckedFuture<String, RoofException> resolvePath_async(String uri, List<String> path) {
        return base.resolvePath_async(uri, path);
    }

    public String getURI(String uri) {
        return base.getURI(uri);
    }

    public CheckedFuture<String, RoofException> getURI_async(String uri) {
        return base.getURI_async(uri);
    }

    public boolean exists(String uri) {
        return base.exists(uri);
    }

    public CheckedFuture<Boolean, RoofException> exists_async(String uri) {
        return base.exists_async(uri);
    }

    public void closeEnumeration(int handle) {
        base.closeEnumeration(handle);
    }

    public CheckedFuture<Void, RoofException> closeEnumeration_async(int handle) {
        return base.closeEnumeration_async(handle);
    }

    public String move(String uri, String destination, String newName) {
        return base.move(uri, destination, newName);
    }

    public CheckedFuture<String, RoofException> move_async(String uri, String destination, String newName) {
        return base.move_async(uri, destination, newName);
    }

    public void deleteAll(String uri) {
        base.deleteAll(uri);
    }

    public CheckedFuture<Void, RoofException> deleteAll_async(String uri) {
        return base.deleteAll_async(uri);
    }

    /**
     * Flushing is only forwarded; the handle's cache is left as it is.
     */
    public void flush(int handle) {
        base.flush(handle);
    }

    public CheckedFuture<Void, RoofException> flush_async(int handle) {
        return base.flush_async(handle);
    }

    public void close(int handle) {
        // The cache is unregistered before base closes the handle, so it is dropped even if the
        // base close then throws.
        removeCache(handle);
        base.close(handle);
    }

    public CheckedFuture<Void, RoofException> close_async(int handle) {
        // Removal happens at call time, not when the close future completes.
        removeCache(handle);
        return base.close_async(handle);
    }

    public int open(String uri, ModeOpen open) {
        // The handle is registered only after base.open returns; if base.open throws, no cache is
        // created.
        int ret = base.open(uri, open);
        addHandle(uri, ret);
        return ret;
    }

    public CheckedFuture<Integer, RoofException> open_async(final String uri, final ModeOpen open) {
        final SettableFuture<Integer> future = SettableFuture.newFuture();
        Futures.addCallback(base.open_async(uri, open), new FutureCallback<Integer>() {
            public void onSuccess(Integer integer) {
                // addHandle runs before future.set, so code woken by the future already finds the
                // handle in openHandles; a failed open registers nothing.
                addHandle(uri, integer);
                future.set(integer);
            }

            public void onFailure(Throwable th) {
                future.setException(th);
            }
        });
        return Futures.mapExceptions(future, RoofException.MAPPER);
    }

    public void deleteItem(String uri) {
        base.deleteItem(uri);
    }

    public CheckedFuture<Void, RoofException> deleteItem_async(String uri) {
        return base.deleteItem_async(uri);
    }


    /**
     * Enumeration handles from enumerateChildren never enter openHandles, so listing calls bypass
     * the caches.
     */
    public List<FileAttributes> getNextChildrenWithAttributes(int handle, int maxChildren) {
        return base.getNextChildrenWithAttributes(handle, maxChildren);
    }

    public CheckedFuture<List<FileAttributes>, RoofException> getNextChildrenWithAttributes_async(int handle, int maxChildren) {
        return base.getNextChildrenWithAttributes_async(handle, maxChildren);
    }

    public String getName(String uri) {
        return base.getName(uri);
    }


    public CheckedFuture<String, RoofException> getName_async(String uri) {
        return base.getName_async(uri);
    }


    public WriteStatus getStatus(int handle) {
        return base.getStatus(handle);
    }

    public CheckedFuture<WriteStatus, RoofException> getStatus_async(int handle) {
        return base.getStatus_async(handle);
    }

    public String createFolder(String uri, String name) {
        return base.createFolder(uri, name);
    }

    public CheckedFuture<String, RoofException> createFolder_async(String uri, String name) {
        return base.createFolder_async(uri, name);
    }

    public List<String> getPath(String uri) {
        return base.getPath(uri);
    }

    public CheckedFuture<List<String>, RoofException> getPath_async(String uri) {
        return base.getPath_async(uri);
    }

    /**
     * Size queries are answered by base, not by the handle's cache.
     */
    public long getContentSize(int handle) {
        return base.getContentSize(handle);
    }

    public CheckedFuture<Long, RoofException> getContentSize_async(int handle) {
        return base.getContentSize_async(handle);
    }

    public boolean destroy(int handle, int deletionDate) {
        boolean ret = base.destroy(handle, deletionDate);
        // The cache is removed only when base reports the item destroyed; on false or on an
        // exception, the handle keeps its cache.
        if (ret) {
            removeCache(handle);
        }
        return ret;
    }

    public CheckedFuture<Boolean, RoofException> destroy_async(final int handle, int deletionDate) {
        CheckedFuture<Boolean, RoofException> ret = base.destroy_async(handle, deletionDate);
        Futures.addCallback(ret, new FutureCallback<Boolean>() {
            public void onSuccess(Boolean aBoolean) {
                // The same rule applies after completion: a true result removes the cache, and a
                // failure leaves it in place.
                if (aBoolean) {
                    removeCache(handle);
                }
            }

            public void onFailure(Throwable th) {
            }
        });
        return ret;
    }

    public int enumerateChildren(String path) {
        return base.enumerateChildren(path);
    }

    public CheckedFuture<Integer, RoofException> enumerateChildren_async(String path) {
        return base.enumerateChildren_async(path);
    }

    public String createFile(String uri, String name) {
        return base.createFile(uri, name);
    }

    public CheckedFuture<String, RoofException> createFile_async(String uri, String name) {
        return base.createFile_async(uri, name);
    }

    public List<String> getNextChildren(int handle, int maxChildren) {
        return base.getNextChildren(handle, maxChildren);
    }

    public CheckedFuture<List<String>, RoofException> getNextChildren_async(int handle, int maxChildren) {
        return base.getNextChildren_async(handle, maxChildren);
    }

    public void waitForSynchronized(int handle, int timeOut) {
        base.waitForSynchronized(handle, timeOut);
    }

    public CheckedFuture<Void, RoofException> waitForSynchronized_async(int handle, int timeOut) {
        return base.waitForSynchronized_async(handle, timeOut);
    }

    public String getParent(String uri) {
        return base.getParent(uri);
    }

    public CheckedFuture<String, RoofException> getParent_async(String uri) {
        return base.getParent_async(uri);
    }

    public String resolveURI(String uri) {
        return base.resolveURI(uri);
    }

    public CheckedFuture<String, RoofException> resolveURI_async(String uri) {
        return base.resolveURI_async(uri);
    }

    public FileAttributes getAttributes(String id) {
        return base.getAttributes(id);
    }

    public CheckedFuture<FileAttributes, RoofException> getAttributes_async(String id) {
        return base.getAttributes_async(id);
    }

    public String findChild(String uri, String name) {
        return base.findChild(uri, name);
    }

    public CheckedFuture<String, RoofException> findChild_async(String uri, String name) {
        return base.findChild_async(uri, name);
    }

    public int getChildrenCount(String uri) {
        return base.getChildrenCount(uri);
    }

    public CheckedFuture<Integer, RoofException> getChildrenCount_async(String uri) {
        return base.getChildrenCount_async(uri);
    }

    public String copyItem(String uri, String destinationDirectoryPath, String newName) {
        return base.copyItem(uri, destinationDirectoryPath, newName);
    }

    public CheckedFuture<String, RoofException> copyItem_async(String uri, String destinationDirectoryPath, String newName) {
        return base.copyItem_async(uri, destinationDirectoryPath, newName);
    }

    public void closeAllFiles() {
        // base closes first; then every cache is invalidated and both maps are emptied under the
        // lock, so getByHandle fails for every handle afterwards.
        base.closeAllFiles();
        synchronized (openHandles) {
            for (T cache : openFiles.values()) {
                cache.invalidateAll();
            }
            openFiles.clear();
            openHandles.clear();
        }
    }

    public CheckedFuture<Void, RoofException> closeAllFiles_async() {
        return base.closeAllFiles_async();
    }

    public void copyFileWithHandle(int fromHandle, int toHandle) {
        base.copyFileWithHandle(fromHandle, toHandle);
    }

    public CheckedFuture<Void, RoofException> copyFileWithHandle_async(int fromHandle, int toHandle) {
        return base.copyFileWithHandle_async(fromHandle, toHandle);
    }

    public void copyFile(String fromURI, String toURI) {
        base.copyFile(fromURI, toURI);
    }

    public CheckedFuture<Void, RoofException> copyFile_async(String fromURI, String toURI) {
        return base.copyFile_async(fromURI, toURI);
    }

    public void copyFolder(String fromURI, String toURI) {
        base.copyFolder(fromURI, toURI);
    }

    public CheckedFuture<Void, RoofException> copyFolder_async(String fromURI, String toURI) {
        return base.copyFolder_async(fromURI, toURI);
    }

    /**
     * Lifecycle, capability and invoker setup is forwarded to base unchanged.
     */
    @Override
    public void setCapabilities(ICapabilities node) {
        base.setCapabilities(node);
    }

    @Override
    public void instantiate(CheckedFuture<IRpcConnection, RoofException> connection) {
        base.instantiate(connection);
    }

    @Override
    public CheckedFuture<? extends IDisposable, RoofException> getDisposableFuture() {
        return base.getDisposableFuture();
    }

    @Override
    public void clearDisposableFuture() {
        base.clearDisposableFuture();
    }

    @Override
    public void setLastMofificationDate(String uri, long lastModificationDate) {
        base.setLastMofificationDate(uri, lastModificationDate);
    }

    @Override
    public CheckedFuture<Void, RoofException> setLastMofificationDate_async(String uri, long lastModificationDate) {
        return base.setLastMofificationDate_async(uri, lastModificationDate);
    }

    @Override
    public void setInvoker(IInvoker invoker) {
        base.setInvoker(invoker);
    }

    @Override
    public boolean isAsync() {
        return base.isAsync();
    }

    /**
     * Returns null until setAsyncExecutor has been called.
     */
    AsyncExecutor getAsyncExecutor() {
        return asyncExecutor;
    }

    // rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The cast to E is unchecked and erased, so the throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (E) thrown;
    }
}
