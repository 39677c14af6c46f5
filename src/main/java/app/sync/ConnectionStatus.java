package app.sync;

/** Tracks the online and connecting state and notifies listeners of changes.
 *
 */
public class ConnectionStatus implements Visitor {

  /**
   * Starts offline; connecting stays as given until setOnline is called.
   */
  private boolean online, connecting;
  
  private ListenerList<StatusListener> listeners = new ListenerList<StatusListener>();
  
  /** Initializes with status "offline" and given connecting state. */
  public ConnectionStatus(boolean connecting) {
    this.connecting = connecting;
    this.online = false;
  }
  
  /**
   * if the client is online (connected)
   */
  public boolean isOnline() {
    return online;
  }
  
  public boolean isConnecting() {
    return connecting;
  }

  /**
   * Sets whether the connection is online and ends the connecting state.
   */
  public void setOnline(boolean on) {
    // Connecting is cleared on every call, even when online does not change, and that alone
    // notifies no one.
    connecting = false;
    if (online != on) {
      online = on;
      // Listeners are told only on a real transition of online.
      listeners.visitAll(this);  
    }
  }
  
  /**
   * Listeners receive the online flag only, never the connecting state.
   */
  public void notifyListener(StatusListener listener) {
    listener.statusChanged(online);
  }
  
  public void addListener(StatusListener listener) {
    listeners.add(listener);
  }
  
  @Override
  public String toString() {
    return (online ? "online" : "offline") + (connecting ? " (connecting)" : ""); //$NON-NLS-1$
  }

  // called for each listener when the state changes
  @Override
  public void visit(Object o) {
    notifyListener((StatusListener) o);
  }

}
