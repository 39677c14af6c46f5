/*
 * Plain ProxyConfig holding an HTTP proxy's host, port and optional credentials. A proxy counts as
 * set only when the host is non-null and non-empty, and credentials only when the user is; the
 * password is not checked. The no-argument form has no host, so isProxy is false and the port
 * stays 8080.
 */
package app.sync;

public final class ProxySettings2 implements ProxyConfig {

    private String proxyHost;
    private int proxyPort = 8080;
    private String proxyUser;
    private String proxyPassword;

    public ProxySettings2(String proxyHost, int proxyPort, String proxyUser, String proxyPassword) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }

    public ProxySettings2() {
    }

    @Override
    public boolean isProxy() {
        return proxyHost != null && proxyHost.length() > 0;
    }

    @Override
    public String getProxyHost() {
        return proxyHost;
    }

    @Override
    public int getProxyPort() {
        return proxyPort;
    }

    @Override
    public boolean hasCredentials() {
        return proxyUser != null && proxyUser.length() > 0;
    }

    @Override
    public String getProxyUser() {
        return proxyUser;
    }

    @Override
    public String getProxyPassword() {
        return proxyPassword;
    }
}
