package app.sync;

public class SerializerLookup {
    
    /**
     * Creates a new instance for the requested {@link CodecProvider}.
     * @param name the name of the {@link CodecProvider}.
     * @return the provider.
     */
    public static final CodecProvider forName(String name){
        // Only one name yields a provider. Two recognised names throw RuntimeException, and any
        // other name, null included, throws IllegalArgumentException.
        if("messagepack".equals(name)) throw new RuntimeException("Message pack is not available.");
        if("hessian".equals(name)) throw new RuntimeException("hessian is not available.");
        if("lanladex".equals(name)) return new BinarySerializerFactory();
        throw new IllegalArgumentException("unknown serializer "+name);
    }
}
