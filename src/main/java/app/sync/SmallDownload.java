/*
 * On start, schedules the file with the file system.
 */
package app.sync;

import java.io.IOException;

public class SmallDownload extends TransferJob implements DataSink {

    public SmallDownload(StreamFile file, StreamCache target, long timeout, ElementKey... list) {
        super(file, target, list, timeout);
    }

    public void start(FileSystem manager) {
        super.start(manager);
        manager.schedule(this, getFile().getKey());
    }

    /**
     * The first successful append completes the job, so the data is expected in one call. An
     * IOException marks the job failed instead.
     */
    public void writeData(byte[] data) {
        try {
            source.append(data);
            super.complete();
        } catch (IOException e) {
            super.fail(IndexException.wrap(e));
        }
    }

    public boolean isDownload() {
        return true;
    }

    public String toString() {
        return "Small download: " + super.toString();
    }
}
