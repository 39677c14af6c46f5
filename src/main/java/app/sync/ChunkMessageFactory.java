package app.sync;

/**
 * Type registry 7001–7002: the chunk hash and the chunk bytes that the chunk messages and the chunk
 * read, exists and write calls carry.
 */
public class ChunkMessageFactory extends TypeRegistry {

	@Override
	public WireObject create(short type) {
		switch (type) {
		case 7001:
			return new Sha1Hash();
		case 7002:
			return new ChunkData();
		}
		return null;
	}
}
