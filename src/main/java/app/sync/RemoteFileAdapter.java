/*
 * Presents a FileItem3 through the FileSource interface, forwarding each accessor to the wrapped
 * item and rethrowing its checked exceptions unchecked. Content can be streamed only when the item
 * is a FileItem2; for other items openStream returns null, so callers must check for it. Hidden is
 * always reported as false.
 */
package app.sync;

import java.io.IOException;
import java.io.InputStream;

public class RemoteFileAdapter implements FileSource {

  private final FileItem3 wrappedFile;

  public RemoteFileAdapter(FileItem3 wrappedFile) {
    this.wrappedFile = wrappedFile;
  }

  @Override
  public String getName() {
    try {
      return wrappedFile.getFile().getName();
    } catch (ItemException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public InputStream openStream() throws IOException {
    if (wrappedFile instanceof FileItem2) {
      try {
        return ((FileItem2) wrappedFile).getContent().getInputStream();
      } catch (ItemException e) {
        throw new RuntimeException(e);
      }
    } else {
      return null;
    }
  }

  @Override
  public long getSize() {
    try {
      return wrappedFile.getSize();
    } catch (ItemException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String getPath() {
    try {
      return wrappedFile.getLocation().toString();
    } catch (ItemException e) {
      // getPath alone wraps failures, including interruption, in ProtocolException3 instead of
      // RuntimeException.
      throw new ProtocolException3(e);
    } catch (InterruptedException e) {
      throw new ProtocolException3(e);
    }
  }

  @Override
  public long lastModified() {
    try {
      return wrappedFile.getModificationDate();
    } catch (ItemException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean isHidden() {
    return false;
  }

}
