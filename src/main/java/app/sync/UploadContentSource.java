/*
 * Lazily supplies an upload's bytes from the owning SmallUpload's cache. A read failure is logged
 * and rethrown unchecked, because computeData declares no checked exception.
 */
package app.sync;

import java.io.IOException;
import java.io.UncheckedIOException;

class UploadContentSource extends LazyBytes {

    final SmallUpload owner;

    UploadContentSource(SmallUpload owner) {
        this.owner = owner;
    }

    protected byte[] computeData() {
        try {
            return owner.source.readBytes();
        } catch (IOException e) {
            SmallUpload.log.warn("Could not upload " + this, e);
            throw new UncheckedIOException(e);
        }
    }

}
