/*
 * Singleton command definition sending a ChunkData with a Void reply; unlike the read and exists
 * commands it passes false as its fourth argument.
 */
package app.sync;

public class ChunkWriteMethod extends CommandDef<ChunkData, Void> {
   
  public static final ChunkWriteMethod CHUNK_WRITE = new ChunkWriteMethod();
  
  private ChunkWriteMethod() {
    super(MessageType.ONECHUNKDATA, NodeRole.FRONTEND, null, false, ChunkData.class, Void.class);
  }
}
