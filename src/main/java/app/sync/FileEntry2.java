/*
 * Adapts a SyncItem to FileSource. Name, size, modification date and hidden flag are read once in
 * the constructor and served from fields. openStream asks the item for a new stream on each call.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

public class FileEntry2 implements FileSource
{
  private final SyncItem file;

  private final String name;
  private final long size;

  private final String contentType;

  private final long lastModified;

  private final boolean hidden;

  public FileEntry2(SyncItem file) {
    this.file = file;
    this.name = this.file.getFileName().toString();
    this.size = this.file.getSize();
    // A sync item knows no media type, so getContentType returns null.
    this.contentType = null;
    this.lastModified = this.file.getModificationDate();
    this.hidden = this.file.isHidden();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public InputStream openStream() throws IOException {
    try {
      return file.openStream();
    } catch (SyncException e1) {
      // Sync failures and storage-access failures both become the cause of an IOException, so
      // FileSource callers handle a single checked type.
      throw (IOException)new IOException().initCause(e1);
    } catch (StorageAccessException e1) {
      throw (IOException)new IOException().initCause(e1);
    }
  }

  @Override
  public long getSize() {
    return this.size;
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public long lastModified() {
    return lastModified;
  }

  @Override
  public boolean isHidden() {
    return hidden;
  }
}
