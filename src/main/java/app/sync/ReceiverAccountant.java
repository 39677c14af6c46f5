/*
 * Bookkeeping for one transfer: turns data and notices into replies and jump messages, and reports
 * completion.
 */
package app.sync;

public interface ReceiverAccountant {

	public JumpMessage finalMessage();

	public BlockMessage onData(PieceData msg);

	public BlockMessage onNotice(PieceNotice msg);

	public JumpMessage nextJump(int offset);

	public boolean isComplete();

	public PieceInfo getInfo();
}
