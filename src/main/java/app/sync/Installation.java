package app.sync;

/**
 * An installation or update of a file system integration's driver that the program performs.
 */
public interface Installation {
}
