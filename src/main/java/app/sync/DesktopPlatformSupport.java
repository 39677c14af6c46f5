package app.sync;

/**
 * The platform support of the desktop program, installed by AppHost.
 */
public class DesktopPlatformSupport extends PlatformSupport {
}
