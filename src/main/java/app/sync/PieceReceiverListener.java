/*
 * Receives piece data and notice messages from a peer, and can be resumed.
 */
package app.sync;

public interface PieceReceiverListener extends ResumableSink {
	public void onData(PieceData message, Peer sender);

	public void onNotice(PieceNotice message, Peer sender);
}
