/*
 * Transfer states, serialized as the ordinal int. FINISHED and FAILED are terminal, and every
 * state except RUNNING counts as stopped.
 */
package app.sync;

import java.nio.ByteBuffer;

public enum TransferState {
   RUNNING, RESTING, FINISHED, FAILED;
   public void toBytes(ByteBuffer msg) {
      msg.putInt(ordinal());
   }

   public static TransferState readFrom(ByteBuffer msg) {
      return TransferState.values()[msg.getInt()];
   }

   public boolean isTerminal() {
      return this == FINISHED || this == FAILED;
   }

   /** Anything but running: resting, finished or failed. */
   public boolean isStopped() {
      return this != RUNNING;
   }
}
