package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * The servers of one service type as the serverAddresses.&lt;type&gt; property lists them; none
 * when the property is missing.
 */
public class PropertyServerSource extends ProxyServerSource {

    private final ServiceType type;

    public PropertyServerSource(IApplicationInfo info, ServiceType type) {
        super(info);
        this.type = type;
    }

    @Override
    protected ServerAddress[] loadServers() {
        return new ServerAddressStore(applicationInfo).getAddresses(type);
    }
}
