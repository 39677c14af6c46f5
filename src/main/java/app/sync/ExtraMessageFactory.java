package app.sync;

/**
 * Type registry for the nested wire types that MessageFactory, MessageFactory2 and MessageFactory3
 * leave out: the chunk hash and chunk bytes, the record owner, the preferences payload, the group
 * quota, the group search reply, the element
 * request and reply, and the poll request and reply.
 */
public class ExtraMessageFactory extends TypeRegistry {

	@Override
	public WireObject create(short type) {
		switch (type) {
		case 335:
			return new Owner();
		case 6023:
			return new Payload();
		case GroupQuota.TYPE:
			return new GroupQuota();
		case ElementReply.TYPE:
			return new ElementReply();
		case ElementRequest.TYPE:
			return new ElementRequest();
		case PollReply.TYPE:
			return new PollReply();
		case PollRequest.TYPE:
			return new PollRequest();
		case GroupSearchReply.TYPE:
			return new GroupSearchReply();
		case 7001:
			return new Sha1Hash();
		case 7002:
			return new ChunkData();
		}
		return null;
	}
}
