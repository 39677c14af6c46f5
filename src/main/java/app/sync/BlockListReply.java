package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a BlockListRequest or MoreBlocksRequest (body type 111, chosen here: the first commit
 * gives none): a presence byte, then the part of the block list: its blobs (a count, then each),
 * whether more follows, and if so the endpoint and offset to ask at. Delivered to the handler of
 * either request; an absent list is delivered as null.
 */
public class BlockListReply extends ControlMessage {

	private final BlockList blocks;

	public BlockListReply(BlockList blocks) {
		this.blocks = blocks;
	}

	public BlockListReply(ByteBuffer buffer) {
		super(buffer);
		if (buffer.get() == 0) {
			blocks = null;
			return;
		}
		List<UploadedBlob> blobs = new ArrayList<UploadedBlob>();
		for (int i = IntCodec.readInt(buffer); i > 0; i--)
			blobs.add(UploadedBlob.read(buffer));
		boolean more = IntCodec.readBoolean(buffer);
		blocks = more ? new BlockList(blobs, true, Endpoint.read(buffer), IntCodec.readInt(buffer))
				: new BlockList(blobs, false, null, 0);
	}

	@Override
	public byte getType() {
		return 111;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.put((byte) (blocks == null ? 0 : 1));
		if (blocks == null)
			return;
		IntCodec.writeInt(blocks.getBlobs().size(), buffer);
		for (UploadedBlob blob : blocks.getBlobs())
			blob.toBytes(buffer);
		IntCodec.writeBoolean(blocks.hasMore(), buffer);
		if (blocks.hasMore()) {
			blocks.getEndpoint().toBytes(buffer);
			IntCodec.writeInt(blocks.getOffset(), buffer);
		}
	}

	@Override
	public void applyTo(Object target) {
		if (target instanceof BlockListHandler)
			((BlockListHandler) target).onBlockList(blocks);
		else
			((MoreBlocksHandler) target).onBlockList(blocks);
	}
}
