package app.sync;

/**
 * Bookkeeping of one piece receipt. The blocks below the limit that are neither offered (held
 * already) nor selected (their data stored already) are wanted; the receipt is complete once each
 * of them has come. Every so many data messages, and on each notice, the sender gets an answer
 * (a BlockMessage, whose rate the receiver fills in).
 */
public class DefaultReceiverAccountant implements ReceiverAccountant {

	private final PieceInfo info;
	private final int limit;
	private final BitSet wanted;
	private final BitSet received;
	private final int answerInterval;
	private int missing;
	private int sinceAnswer;
	private int lastJump = -1;

	public DefaultReceiverAccountant(PieceInfo info, int limit, BitSet offered, BitSet selected,
			int answerInterval) {
		this.info = info;
		this.limit = limit;
		this.answerInterval = Math.max(1, answerInterval);
		wanted = new BitSet(limit);
		received = new BitSet(limit);
		for (int i = 0; i < limit; i++) {
			if (!isSet(offered, i) && !isSet(selected, i)) {
				wanted.set(i);
				missing++;
			}
		}
	}

	private static boolean isSet(BitSet set, int bit) {
		return set != null && bit < set.size() && set.isSet(bit);
	}

	@Override
	public synchronized BlockMessage onData(PieceData msg) {
		int index = msg.getIndex();
		if (index < 0 || index >= limit)
			throw new ProtocolException("block " + index + " out of range 0.." + (limit - 1) + " for " + info);
		if (wanted.isSet(index) && !received.isSet(index)) {
			received.set(index);
			missing--;
		}
		sinceAnswer++;
		if (missing == 0 || sinceAnswer >= answerInterval) {
			sinceAnswer = 0;
			return new BlockMessage(info);
		}
		return null;
	}

	@Override
	public synchronized BlockMessage onNotice(PieceNotice msg) {
		sinceAnswer = 0;
		return new BlockMessage(info);
	}

	/**
	 * A jump to the given block, or null when it is out of range, not wanted or already asked for.
	 */
	@Override
	public synchronized JumpMessage nextJump(int offset) {
		if (offset < 0 || offset >= limit || offset == lastJump)
			return null;
		if (!wanted.isSet(offset) || received.isSet(offset))
			return null;
		lastJump = offset;
		return new JumpMessage(info, offset);
	}

	/**
	 * Tells an unfinished sender that nothing more is wanted: a jump past the last block. A
	 * complete receipt needs none.
	 */
	@Override
	public synchronized JumpMessage finalMessage() {
		return isComplete() ? null : new JumpMessage(info, limit);
	}

	@Override
	public synchronized boolean isComplete() {
		return missing == 0;
	}

	@Override
	public PieceInfo getInfo() {
		return info;
	}

	@Override
	public synchronized String toString() {
		return "missing " + missing + " of " + limit + " blocks, last jump " + lastJump;
	}
}
