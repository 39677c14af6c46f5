package app.sync;

/**
 * An element as the tree refers to it: by a reference (path) made from its name, checked against
 * the signature of its data, and merged with newer versions through its merge handle.
 */
public interface NodeHandle {

	/** Whether data carries a valid signature of this element; strict refuses unsigned data. */
	boolean verifySignature(boolean strict, ChildrenSource path, byte... data);

	/** Hands the element's reference to the visitor, or why it could not be made. */
	void accept(ReferenceVisitor visitor);

	/** The handle that newer versions of the element are merged into. */
	NodeHandle asMergeHandle();

	/** A reference to the element, made anew from what it holds. */
	NodeRef newReference(ChildrenSource path);

	/** The element's reference; includeCache lets a reference made before be used. */
	NodeRef getReference(boolean includeCache);
}
