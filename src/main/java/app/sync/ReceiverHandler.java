/*
 * Callbacks for a receiver's assignment and errors, plus the settings it reads.
 */
package app.sync;

public interface ReceiverHandler {

	public void onAssigned(PieceId params);

	public void onError(Exception e);

	public ReceiverSettings getSettings();

}
