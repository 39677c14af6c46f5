/*
 * Singleton command definition mapping a Sha1Hash request to a byte[] reply under ONECHUNKDATA and
 * FRONTEND.
 */
package app.sync;

public class ChunkReadMethod extends CommandDef<Sha1Hash, byte[]> {
  public static final ChunkReadMethod CHUNK_READ = new ChunkReadMethod();
  
  private ChunkReadMethod() {
    super(MessageType.ONECHUNKDATA, NodeRole.FRONTEND, null, true, Sha1Hash.class, byte[].class);
  }
}
