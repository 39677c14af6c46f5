/*
 * Maps the type codes 8001 to 8003 to fresh message instances; register adds one instance of this
 * factory to TypeRegistry.
 */
package app.sync;

public class MessageFactory3 extends TypeRegistry {
  
  public static void register() {
    TypeRegistry.registerFactory(new MessageFactory3());
  }
  
  @Override public WireObject create(short type) {
    switch(type) {
    case 8001: return new DirectoryListing();
    case 8002: return new DeviceInfoMessage();
    case 8003: return new DeviceListMessage();
    }
    // Any code outside 8001 to 8003 yields null.
    return null;
  }
}
