/*
 * Declares a sync manager's lifecycle: attach and detach by application properties, name and path
 * resolution (optionally forcing a fresh query), handle lookup, open and dirty state, and flush,
 * reset, removal and close.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public interface SyncManager {

    boolean isActive();
    void attach(IApplicationInfo properties) throws IOException;
    void detach(IApplicationInfo properties);
    boolean hasHandle(int h);
    String resolveName(IApplicationInfo properties) throws IOException;
    String resolvePath(IApplicationInfo properties, boolean forceQuery) throws IOException;
    void removeAll();
    void close();
    boolean isDirty();
    boolean isOpen();
    void flush() throws IOException;
    void reset();
}
