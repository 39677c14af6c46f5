/*
 * Holds one SessionLoader for a dialog service. It can be set once, is read while present, and is
 * cleared by refreshViews so that a new one can be set.
 */
package app.sync;

import lombok.SneakyThrows;

public abstract class ContextualBase implements DialogService {
    private SessionLoader context;
    
    @Override
    public void setContext(SessionLoader context) {
        assert this.context == null;
        this.context = context;
    }
    
    @Override
    @SneakyThrows
    public SessionLoader getCurrentContext() {
        if (context == null) {
            throw new LocationException();
        }
        
        return context;
    }
    
    @Override
    public void refreshViews() {
        context = null;
    }
}
