package app.sync;

import java.nio.ByteBuffer;

/**
 * An element of an account on the wire, as the server answers an ElementRequest: the type code of
 * its result class, then the plain and the secure buffer that the result writes (Result's
 * writeFields), each as a length and its bytes.
 * <p>
 * Invented wire details (the first commit gives none): the type code 6306, the field tags (the
 * hash codes of the field names), and the result type codes of FolderElement (45) and UserAccount
 * (46); the other result classes answer their own getType.
 */
public final class ElementReply extends Message2 {

	static final short TYPE = 6306;

	/** Room for each buffer of an element. */
	private static final int BUFFER_SIZE = 1 << 16;

	private static final int TAG_RESULT_TYPE = "resultType".hashCode();
	private static final int TAG_PLAIN = "plain".hashCode();
	private static final int TAG_SECURE = "secure".hashCode();

	private short resultType;
	private byte[] plain;
	private byte[] secure;

	public ElementReply() {
	}

	/** The element as its result writes it. */
	public ElementReply(Result element) {
		ByteBuffer plainBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		ByteBuffer secureBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		element.writeFields(plainBuffer, secureBuffer);
		resultType = element.getType();
		plain = bytes(plainBuffer);
		secure = bytes(secureBuffer);
	}

	private static byte[] bytes(ByteBuffer buffer) {
		buffer.flip();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	/**
	 * The element: a result of the class its type code names, read from both buffers, and so readable.
	 *
	 * @throws ProtocolException3 if no result class has the type code
	 */
	public Result toResult() {
		Result result = create(resultType);
		result.readFields(ByteBuffer.wrap(plain));
		result.readFields(ByteBuffer.wrap(secure));
		// the secure buffer came in the clear: the content key is the default entry, which has none
		result.setFileEntry(FileEntry3.createDefault());
		return result;
	}

	private static Result create(short type) {
		switch (type) {
		case FileElement.TYPE:
			return new FileElement();
		case 23:
			return new DirNode();
		case FolderElement.TYPE:
			return new FolderElement();
		case UserAccount.TYPE:
			return new UserAccount();
		case 27:
			return new RecycleBin();
		case 43:
			return new CompanyElement();
		case 44:
			return new MemberElement();
		case 378:
			return new TaskRecord();
		default:
			throw new ProtocolException3("Unsupported element result type: " + type);
		}
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte count = in.get();
		for (byte i = 0; i < count; i++) {
			int len = IntCodec.readLength(in);
			int tag = in.getInt();
			int pos = in.position();
			if (tag == TAG_RESULT_TYPE) {
				resultType = in.getShort();
			} else if (tag == TAG_PLAIN) {
				plain = new byte[len];
				in.get(plain);
			} else if (tag == TAG_SECURE) {
				secure = new byte[len];
				in.get(secure);
			} else {
				readUnknownField(in, len, tag, size);
			}
			skipToFieldEnd(in, pos, len, tag);
		}
		return size + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int size = super.writeFields(out);
		int countPos = reserveFieldCount(out);
		int pos = beginField(out, TAG_RESULT_TYPE);
		out.putShort(resultType);
		endField(out, pos);
		pos = beginField(out, TAG_PLAIN);
		out.put(plain);
		endField(out, pos);
		pos = beginField(out, TAG_SECURE);
		out.put(secure);
		endField(out, pos);
		writeFieldCount(out, (byte) 3, countPos, size);
		return size + 1;
	}
}
