package app.sync;

/**
 * Where the data of a downloaded file revision goes.
 */
public interface Downloadable {
}
