/*
 * Singleton command definition mapping a String request to a DirectoryListing reply, routed under
 * PROXY2 rather than ONECHUNKDATA.
 */
package app.sync;

public class DirectoryListMethod extends CommandDef<String, DirectoryListing> {
  public static final DirectoryListMethod DIRECTORY_LIST = new DirectoryListMethod();
  
  private DirectoryListMethod() {
    super(MessageType.PROXY2, NodeRole.FRONTEND, null, true, String.class, DirectoryListing.class);
  }
}
