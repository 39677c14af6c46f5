/*
 * Adapts DiscoveryListener notification to the Visitor interface, so that ListenerList.visitAll
 * calls onDevicesChanged on each listener and logs through AbstractDiscoveryClient's shared
 * logger.
 */
package app.sync;

class ListenerNotifier implements Visitor {
    final AbstractDiscoveryClient discoveryClient;
    ListenerNotifier(AbstractDiscoveryClient discoveryClient) {
        this.discoveryClient = discoveryClient;
    }
    
    public void notifyListener(final DiscoveryListener listener){
        AbstractDiscoveryClient.log.debug("notifying discovery listener: " + listener);
        listener.onDevicesChanged();
    }

    @Override
    public void visit(Object object){
        // Each visited object is cast, so anything in the list that is not a DiscoveryListener
        // throws a ClassCastException.
        DiscoveryListener dl = (DiscoveryListener)object;
        notifyListener(dl);
    }
}
