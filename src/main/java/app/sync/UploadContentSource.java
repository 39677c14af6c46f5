package app.sync;

import java.io.IOException;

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
            return new byte[0];
        }
    }

}
