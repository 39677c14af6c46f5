/*
 * Iterator-style source of SyncItems whose nextFile can fail with storage errors.
 */
package app.sync;

public interface FileEnumeration
{
  public boolean hasMoreElements();
  public SyncItem nextFile() throws StorageException, StorageAccessException;
}
