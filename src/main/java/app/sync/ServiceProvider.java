package app.sync;

/**
 * A provider of platform or identity services, as ProviderFactory hands them out.
 */
public interface ServiceProvider {
}
