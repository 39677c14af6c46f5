package app.sync;

/**
 * What a running sync task needs from the application around it.
 */
public interface TaskEnvironment {
}
