package app.sync;

/**
 * The client support of the desktop program, installed by AppHost.
 */
public class DesktopClientSupport extends ClientSupport {
}
