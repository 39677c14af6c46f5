package app.sync;

/**
 * What a client needs to know of a server besides its address: the serializer its commands use and
 * whether it talks SSL.
 */
public class ServerHost {

    private final String serviceType;
    private final boolean secure;

    public ServerHost(String serviceType, boolean secure) {
        this.serviceType = serviceType;
        this.secure = secure;
    }

    /**
     * @return the serializer name, as {@link SerializerLookup#forName(String)} takes it
     */
    public String getServiceType() {
        return serviceType;
    }

    public boolean isSecure() {
        return secure;
    }
}
