/*
 * A MetaMessage to a destination whose descriptor appends no meta data.
 */
package app.sync;

public class MetaFreeMessage extends MetaMessage {
    
    public MetaFreeMessage(PeerAddress destination, Options options) {
        super(20, false, new MetaFreeDescriptor(destination), options);
    }
}
