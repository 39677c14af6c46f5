/*
 * Refuses to construct unless the cache holds all data. On start it schedules the file with an
 * UploadContentSource that reads the cached bytes.
 */
package app.sync;

/**
 * A job that uploads a small file whose data is completely cached.
 */
public class SmallUpload extends TransferJob implements UploadTask {

    public SmallUpload(StreamFile file, StreamCache target, ElementKey[] set, long time) throws MissingDataException {
        super(file, target, set, time);
        // A null cache throws without a description, and an incomplete one throws with its
        // description of the missing data.
        if ((target == null) || !target.isComplete()) {
            if (target == null) {
                throw new MissingDataException(null);
            } else {
                throw new MissingDataException(target.describeMissing(null));
            }
        }
    }

    public void start(FileSystem manager) {
        super.start(manager);
        manager.schedule(this, getFile().getKey(), new UploadContentSource(this));
    }

    public void startUpload() {
        try {
            // A StreamException is swallowed here, so listeners are notified and the job completes
            // either way.
            source.finish(false, true);
        } catch (StreamException e) {
            // this is okay
        }

        AppRegistry.getFileSystem().notifyListeners(getElements(), getFile());
        super.complete();
    }

    public boolean isDownload() {
        return false;
    }

    public String toString() {
        return "Small upload: " + super.toString();
    }
}
