package app.sync;

/**
 * Something a download is made for, such as the path of the file it fetches.
 */
public interface DownloadSource {
}
