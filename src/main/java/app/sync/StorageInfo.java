/*
 * Read-only view of a storage device: space figures, usage ratio, name and named attributes.
 */
package app.sync;

/** Generic interface for computer storage. */
public interface StorageInfo {
  
  public abstract long getUsedSpace();
  public abstract long getTotalSpace();
  public abstract long getFreeSpace();
  public abstract double getUsageRatio();
    
  public abstract String getDeviceName();

  public abstract String getAttribute(String i);
  
}
