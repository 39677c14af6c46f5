package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An element that has children. Its children are listed in a dir node (a DirNode element of
 * its own) when it has one. It is also the request that its children listing is loaded with: the
 * listing is read with this element's content key.
 */
public interface ElementNode extends Element2, Request {

	/** Key of the root element that owns this node. */
	ChildKey getOwnerId();

	/** Key of the element that lists the children. */
	ChildKey getChildKey();

	/** Key of the element named children are resolved in. */
	ChildKey getTargetKey();

	FileEntry3 getFileEntry();

	ChildrenSource getChildrenSource();

	boolean hasChildren();

	boolean hasNamedChildren();

	boolean hasDirNode();

	/** The dir node listing the children, read through source. */
	default DirNode getDirNode(ChildrenSource source) {
		return (DirNode) source.getNode(new ElementKey(getOwnerId(), getChildKey()));
	}

	/**
	 * Index of a child name among this node's named children: the first 8 bytes of the name's
	 * HMAC-SHA256 under keyBytes, or of its SHA-256 without a key.
	 */
	default long computeIndex(ElementType name, byte[] keyBytes) {
		byte[] text = name.getName().getBytes(StandardCharsets.UTF_8);
		try {
			byte[] digest;
			if (keyBytes == null || keyBytes.length == 0) {
				digest = MessageDigest.getInstance("SHA-256").digest(text);
			} else {
				Mac mac = Mac.getInstance("HmacSHA256");
				mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
				digest = mac.doFinal(text);
			}
			return ByteBuffer.wrap(digest).getLong();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	/** Reloads the node through source; callback follows the refresh. */
	void refresh(ChildrenSource source, NodeCallback callback);

	/**
	 * Revision of the children listing, read past the cache when force; it changes whenever the
	 * children do. keyBytes key its digest as they key computeIndex.
	 */
	int readRevision(boolean force, byte[] keyBytes) throws ItemException, LoadException;

	/** The loaded children listing gets this element's content key, once that is known. */
	@Override
	default void execute(Result result) {
		FileEntry3 entry = getFileEntry();
		if (entry != null) {
			result.setFileEntry(entry);
		}
	}

	/** Applies to the listing of this element's children. */
	@Override
	default boolean accepts(ChildKey key) {
		ChildKey listing = getChildKey();
		return listing != null && (listing.equals(key) || new ElementKey(getOwnerId(), listing).equals(key));
	}
}
