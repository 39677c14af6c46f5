/*
 * Supplies a StorageInfo describing some storage to its callers.
 */
package app.sync;

public interface StorageInfoProvider {
  public StorageInfo getStorageInfo();
}
