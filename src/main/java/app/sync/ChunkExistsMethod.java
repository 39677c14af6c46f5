/*
 * Singleton command definition taking a Sha1Hash request and a Boolean reply, under ONECHUNKDATA
 * and FRONTEND.
 */
package app.sync;

public class ChunkExistsMethod extends CommandDef<Sha1Hash, Boolean> {
  public static final ChunkExistsMethod CHUNK_EXISTS = new ChunkExistsMethod();
  
  private ChunkExistsMethod() {
    super(MessageType.ONECHUNKDATA, NodeRole.FRONTEND, null, true, Sha1Hash.class, Boolean.class);
  }
}
