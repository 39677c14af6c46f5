/*
 * Process-wide SyncClient created on first use by getInstance, which takes the online state from
 * Globals.applicationInfo and assumes online when that is absent. The constructor registers it as
 * a proxy listener, creates its ConnectionStatus and starts the client; the start override is
 * empty, so later start calls do nothing. Connect and disconnect events update the status. close
 * does nothing, while onError closes the underlying client unless the static closing flag is set.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class SharedProxy extends SyncClient implements ProxyListener {

  private static SharedProxy instance = null;
  private static boolean closing = false;
  private final ConnectionStatus status;

  public static synchronized SharedProxy getInstance() {
    if (instance == null) {
      IApplicationInfo info = Globals.applicationInfo;
      boolean online = info == null || info.isOnline();
      instance = new SharedProxy(info, online);
    }
    return instance;
  }

  private SharedProxy(IApplicationInfo info, boolean online) {
    super(new ProxySettings(info), "shared-proxy", online);
    Globals.getProxyListeners().add(this);
    status = new ConnectionStatus(online);
    try {
      // super.start() is called directly because this class overrides start as a no-op. If it
      // throws, the constructor fails, instance stays null, and the next getInstance call tries
      // again.
      super.start();
    } catch (IOException e) {
      throw new RuntimeException(e);
    } catch (ProtocolException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected void onDisconnect(DisconnectEvent e) {
    status.setOnline(false);
    super.onDisconnect(e);
  }

  @Override
  protected void onConnect(ConnectEvent e) {
    super.onConnect(e);
    // Marked online only if ConnectionCheck also reports a connection; otherwise the status keeps
    // its previous value.
    if (ConnectionCheck.isConnected())
      status.setOnline(true);
  }

  @Override
  protected void start() {
    // started once by the constructor
  }

  public ConnectionStatus getStatus() {
    return status;
  }

  public void close() {
    // the shared proxy is never closed
  }

  public void onError(ProtocolException3 e) {
    if (!closing)
      super.close();
  }
}
