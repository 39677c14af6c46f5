package app.sync;

/**
 * Asks for an installation of a file system integration's driver.
 */
public class InstallationRequest {
}
