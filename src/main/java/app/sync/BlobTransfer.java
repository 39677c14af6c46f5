package app.sync;

/**
 * A piece of a blob on its way between the cache and a peer: what a {@link CacheListener} hears
 * about and what a {@link RetryTask} asks for again.
 */
public interface BlobTransfer {
}
