package app.sync;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Holds the HTTP proxy settings read from the application properties. Mode "never" means no proxy
 * is allowed at all.
 */
public class ProxySettings implements Cloneable
{
    private String proxyMode; // "never", "true", "false" or the stored property value
    private String proxyHost;
    private String proxyUser;
    private String proxyPassword;
    private int proxyPort;

    private IApplicationInfo appInfo;

    public ProxySettings(IApplicationInfo appInfo)
    {
        // Without appInfo, or on an Android build, appInfo stays null. On such an instance save(),
        // configure() and isWindowsXpOrVista() must not be called.
        if(appInfo == null || "Android".equals(appInfo.getCompilationName()))
        {
            proxyMode = "never";
        }
        else
        {
            this.appInfo = appInfo;
            proxyMode = appInfo.getProperty("http.useProxy");
            proxyHost = appInfo.getProperty("http.proxyHost");
            proxyUser = appInfo.getProperty("http.proxyUser");
            proxyPassword = appInfo.getProperty("http.proxyPassword");
            String ppstr = appInfo.getProperty("http.proxyPort");
            // A missing or non-numeric port leaves proxyPort at 0, which save() treats as unset.
            if(ppstr != null)
            {
                try {
                    proxyPort = Integer.parseInt(ppstr);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }
    }

    public void setUseProxy(boolean useProxy)
    {
        // The result is only ever "true" or "false", so a "never" mode is replaced and the proxy
        // becomes allowed again.
        proxyMode = Boolean.toString(useProxy);
    }

    public boolean isProxyEnabled()
    {
        // A null mode or any stored value other than "true" counts as disabled.
        return "true".equals(proxyMode);
    }

    /** Every mode except "never" allows a proxy. */
    public boolean isProxyAllowed()
    {
        return !"never".equals(proxyMode);
    }

    public String getProxyHost() { return proxyHost; }
    public int getProxyPort() { return proxyPort; }

    public String getProxyUser() { return proxyUser; }
    public String getProxyPassword() { return proxyPassword; }

    public boolean isWindowsXpOrVista()
    {
        ESystem system = appInfo.getSystem();
        return (system == ESystem.XP || system == ESystem.VISTA);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The port is left out of the hash. Objects that are equal still hash alike, because
        // equals also compares mode and host.
        result = prime * result + ((proxyMode == null) ? 0 : proxyMode.hashCode());
        result = prime * result + ((proxyHost == null) ? 0 : proxyHost.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ProxySettings))
            return false;
        ProxySettings ps = (ProxySettings)obj;
        return equals(proxyMode, ps.proxyMode) &&
               equals(ps.getProxyHost(), getProxyHost()) &&
               ps.getProxyPort() == getProxyPort();
    }


    public static boolean equals(final Object a, final Object b)
    {
        return (a == b) || (a != null && b != null && a.equals(b));
    }

    /**
     * The mode is always saved; the other properties only if the proxy is enabled.
     * Properties saved earlier are not removed, thus this is *not* additive.
     */
    public void save()
    {
        appInfo.saveProperty("http.useProxy", proxyMode);
        if (isProxyEnabled()) // only if enabled
        {
            if (proxyHost != null && proxyHost != null)
                appInfo.saveProperty("http.proxyHost", proxyHost);
            if (proxyPort != 0)
                appInfo.saveProperty("http.proxyPort", Integer.toString(proxyPort));
            if (proxyUser != null && proxyUser != null)
            {
                appInfo.saveProperty("http.proxyUser", proxyUser);
            }
            if (proxyPassword != null)
            {
                appInfo.saveProperty("http.proxyPassword", proxyPassword);
            }
        }
    }

    /**
     * Sets all values and saves them at once.
     */
    public void configure(boolean useProxy, String proxyHost, int proxyPort, String proxyUser, String proxyPassword)
    {
        setUseProxy(useProxy);
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        save();
    }

    public ProxySettings withAddress(InetSocketAddress addr)
    {
        try {
            // This is a shallow copy. It keeps appInfo, mode, user and password, and replaces only
            // host and port.
            ProxySettings clone = (ProxySettings)super.clone();
            clone.proxyHost = addr.getHostName();
            clone.proxyPort = addr.getPort();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

    }

    public Proxy createProxy()
    {
        // An enabled proxy with no host gives a direct connection.
        if (!isProxyEnabled() || proxyHost == null)
        {
            return Proxy.NO_PROXY;
        }

        // This replaces the JVM-wide default Authenticator on every call, which affects all HTTP
        // authentication in the process.
        Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));

        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
    }
}
