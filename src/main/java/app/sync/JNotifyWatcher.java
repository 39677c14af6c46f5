/*
 * Pausable JNotify watch on one path, recorded in the owner's shared watches map keyed by path;
 * every change to the map holds that map's lock. Pausing removes the native watch and sets
 * removed. Resuming adds it again under a new id, stores a new entry, and then sends the listener
 * one MODIFIED event for the path.
 */
package app.sync;

import java.io.File;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;

class JNotifyWatcher implements PausableWatch
{
  private boolean disposed;
  private final WatchListener listener;
  private final String path;
  private int mask;
  private boolean removed;

  final FileWatcherService owner;

  public JNotifyWatcher(FileWatcherService owner, String path, WatchListener listener, int mask) {
    this.owner = owner;
    this.listener = listener;
    this.path = path;
    this.disposed = false;
    this.mask = mask;
    this.removed = false;
  }

  @Override
  public void resumeWatch() {
    synchronized (owner.watches) {
      if (!disposed && removed) {
        try {
          int watchId = JNotify.addWatch(path, mask, true, listener);
          DetailsCellKey newWatch = new DetailsCellKey(watchId, listener);
          owner.watches.put(path, newWatch);
          removed = false;
        } 
        catch (JNotifyException e) {}
      } 
    }
    
    // If adding the watch again fails, removed stays true and no event is sent. A watch that was
    // never paused still sends the event. This read happens outside the lock.
    if (!removed) {
      listener.onEvent(new FileWatchEvent(new File(path), FileWatchEventType.MODIFIED));
    }
  }

  @Override
  public void pauseWatch() {
    synchronized (owner.watches) {
      if (!disposed && owner.watches.containsKey(path)) {
        try {
          // The first element of the stored pair holds the JNotify watch id that resumeWatch
          // recorded.
          JNotify.removeWatch((Integer)((DetailsCellKey)owner.watches.get(path)).first);
          removed = true;
        }
        catch (JNotifyException e) {}
      }	  
    }
  }

  public synchronized void dispose() {
    synchronized (owner.watches) {
      disposed = true;		
    }
  }

  public boolean isRemoved() {
    return removed;
  }
}
