/*
 * Receives one piece part from a peer. Incoming data is written to the FilePart and fed to a
 * ReceiverAccountant, and the accountant's replies go back through the NetworkContext stamped with
 * the current rate. Completion or abort is reported to the FilePart at most once, guarded by the
 * disposed flag under synchronization. After a write or protocol error, each later data or notice
 * message is answered with an error message instead of being processed.
 */
package app.sync;

public class PieceReceiver implements ReceiverControl, PieceReceiverListener {

	private final ReceiverAccountant accountant;

	protected Peer peer;

	private final FilePart handler;

	private final SlotManager pieceTracker;

	private NetworkContext sender;

	private final PeerRateShare rateController;

	private final RateStats rateStats = new RateStats();

	private String errorMessage;

	private final int patience;

	private boolean started = false;

	private boolean disposed = false;

	/**
	 * Binds the handler to this receiver first, and derives the accountant's range from the
	 * handler's limit for the subpiece.
	 */
	public PieceReceiver(NetworkContext sender, FilePart handler,
			Peer peer, PieceInfo p, int subpiece,
			PeerRateShare rateController, BitSet offered, BitSet selected,
			int piecesPerBlock, int patience) {
		this.peer = peer;
		this.rateController = rateController;
		this.handler = handler;
		this.patience = patience;
		this.handler.bind(this);
		this.sender = sender;
		int subRange = handler.limitFor(subpiece);
		this.pieceTracker = sender.getSlotManager();
		this.accountant = new DefaultReceiverAccountant(p, subRange, offered,
				selected, piecesPerBlock);

	}

	@Override
	public void request(int offset) {
		JumpMessage msg = accountant.nextJump(offset);
		if (msg != null)
			sender.send(peer, msg, false);
	}

	/**
	 * Returns true when no error is recorded; otherwise it replies to the peer with the stored
	 * error and returns false.
	 */
	private boolean checkError(Peer sender) {
		if (errorMessage == null)
			return true;
		this.sender.send(sender, new PieceErrorMessage(errorMessage, accountant
				.getInfo()), false);
		return false;
	}

	@Override
	public void onData(PieceData msg, Peer peer) {
		if (msg.hasSlot()) {
			pieceTracker.assignSlot(msg.getSlot());
		}

		// Rate statistics start on the first data message, which also switches getPatience to its
		// fixed value.
		if (!started) {
			rateStats.start();
			started = true;
		}

		rateController.onSequence(peer, msg.getSequence());
		rateStats.addReceived(msg.getData().remaining());
		if (!checkError(peer))
			return;
		try {
			handler.write(peer, msg.getIndex(), msg.getData());
			BlockMessage result = accountant.onData(msg);
			// Completion is handled before the reply, so the last reply is still sent after
			// disposal.
			if (accountant.isComplete())
				finishDownload();
			sendReply(result, peer);
		} catch (GenericException e) {
			// Aborts first, then records the message, so later messages are answered with this
			// error.
			abortWithError();
			errorMessage = e.getMessage();
		} catch (ProtocolException e) {
			abortWithError();
			errorMessage = e.getMessage();
		}
	}

	@Override
	public void onNotice(PieceNotice msg, Peer sender) {
		rateController.onSequence(sender, msg.getSequence());
		if (!checkError(sender))
			return;
		sendReply(accountant.onNotice(msg), sender);
	}

	private void sendReply(BlockMessage answer, Peer to) {
		assert (errorMessage == null);
		if (answer != null) {
			int rate = rateController.getRate();
			answer.setRate(rate);
			rateStats.addSent(rate);
			sender.send(to, answer, false);
		}
	}

	/**
	 * The disposed check makes onComplete fire at most once, and never after an abort.
	 */
	private synchronized void finishDownload() {
		if (!disposed) {
			rateStats.stop();
			dispose();
			handler.onComplete();
		}
	}

	private void dispose() {
		rateController.dispose();
		disposed = true;
	}

	private void abortWithError() {
		abort(-1);
	}

	@Override
	public synchronized void abort(int cause) {
		if (!disposed) {
			dispose();
			Debug.reportAbort();
			handler.onAbort();
		}
	}

	public boolean isStarted() {
		return started;
	}

	@Override
	public void setRate(int rate) {
		rateController.dispose();
	}

	@Override
	public boolean isOwnedBy(Peer holder) {
		return peer.matches(holder);
	}

	@Override
	public synchronized void end() {
		dispose();
		JumpMessage m = accountant.finalMessage();
		if (m != null)
			sender.send(peer, m, false);
	}

	@Override
	public int getRate() {
		return rateStats.getRate();
	}

	public int getCurrentRate() {
		return rateController.getRate();
	}

	@Override
	public int getPatience() {
		// Once data has arrived, the fixed 20000 replaces the patience given at construction.
		if (isStarted())
			return 20000;
		else
			return patience;
	}

	@Override
	public void resume() {
		dispose();
		handler.onStop();
	}

	@Override
	public String toString() {
		return "Sender: " + peer + ", patience: " + getPatience()
				+ ", receiverAccountant: " + accountant;
	}
}
