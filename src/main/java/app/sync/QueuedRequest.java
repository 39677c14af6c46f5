package app.sync;

/**
 * A block request waiting to be sent, with what is needed to fetch the block: its digest, the
 * group and server that hold it, and the permission to read it.
 */
public class QueuedRequest {

	public final BlockRequest block;
	public final BlockDigest digest;
	public final Piece state;
	public final Callback permission;
	public final BlockServerId location;

	public QueuedRequest(BlockRequest block, BlockDigest digest, Piece state, Callback permission,
			BlockServerId location) {
		this.block = block;
		this.digest = digest;
		this.state = state;
		this.permission = permission;
		this.location = location;
	}

	@Override
	public String toString() {
		return block + " at " + location;
	}
}
