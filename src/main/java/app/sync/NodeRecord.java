/*
 * Holds an element's two ids, its type name, a primary value and an optional secondary value. A
 * record can be built from a live FileElement, from explicit parts, or from a byte buffer. toBytes
 * writes version byte 3 or 4 depending on whether a secondary value exists. The buffer constructor
 * accepts versions 1 to 4. writeRecords stores each value's node under a key made from the parent
 * id and the matching record id.
 */
package app.sync;

import java.nio.ByteBuffer;

/** Serializable record of an element's ids, name and its primary and optional secondary value. */
public class NodeRecord {
    private ChildKey primaryId;
    private ChildKey secondaryId;
    private ElementType name;
    private NodeValue primaryValue;
    private NodeValue secondaryValue;

    public NodeRecord(FileElement node) {
        this(node, node.getForeValue(), node.getBackValue());
    }

    public NodeRecord(FileElement node, NodeValue foreValue, NodeValue backValue) {
        // The primary id is newly created by the node from the byte 19, while the secondary id is
        // the node's existing id.
        primaryId = node.createId((byte) 19);
        secondaryId = node.getId();
        name = node.getName();
        primaryValue = foreValue.copy();
        // A null backValue leaves secondaryValue null, but foreValue must be non-null because
        // copy() is called on it.
        secondaryValue = backValue != null ? backValue.copy() : null;
        this.initializeValues();
        assert primaryValue != null;
        Node2 nodeBody = primaryValue.getNode();
        ElementKey parentKey = node.getParentKey();
        // For container nodes, the parent resolved from the link target's location must equal the
        // node's parent key; this is only checked by the assert.
        verifyValue(nodeBody, parentKey);
    }

    private void verifyValue(Node2 nodeBody, ElementKey parentKey) {
        if (nodeBody instanceof ContainerNode) {
            ContainerNode container = (ContainerNode) nodeBody;
            ElementKey actualParent = KeyResolver.resolve(container.getLink().getTarget().getLocation());
            assert actualParent.equals(parentKey) : parentKey + ", " + actualParent;
        }
    }

    public NodeRecord(ByteBuffer bb) {
        byte version = bb.get();
        assert version >= 1 && version <= 4;
        primaryId = ChildKey.read(bb);
        secondaryId = ChildKey.read(bb);
        name = ElementType.read(bb);
        // Example: version 4 reads no legacy block and then a secondary value, while version 1
        // skips the legacy block and reads only the primary value.
        if (version <= 2) {
            LegacyData.skip(bb);
        }
        primaryValue = NodeValue.read(bb);
        if (version == 2 || version == 4) {
            secondaryValue = NodeValue.read(bb);
        }
    }

    public NodeRecord(ChildKey primaryId, ChildKey secondaryId, ElementType name, NodeValue primaryValue, NodeValue secondaryValue) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.name = name;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    public void initializeValues() {
        if (primaryValue.getNode() instanceof ResolvableNode) {
            ResolvableNode nodeBody = (ResolvableNode) primaryValue.getNode();
            nodeBody.resolve();
        }
        if (secondaryValue != null && secondaryValue.getNode() instanceof ResolvableNode) {
            ResolvableNode nodeBody = (ResolvableNode) secondaryValue.getNode();
            nodeBody.resolve();
        }
    }

    /**
     * Returns a new record that shares the same ids and value objects and differs only in its
     * name.
     */
    public NodeRecord withName(ElementType name) {
        return new NodeRecord(primaryId, secondaryId, name, primaryValue, secondaryValue);
    }

    public ChildKey getPrimaryId() {
        return primaryId;
    }

    public ChildKey getSecondaryId() {
        return secondaryId;
    }

    public void writeRecords(RecordWriter writer, ChildKey parentId) {
        ElementKey primaryParent = new ElementKey(parentId, getPrimaryId());
        writer.write(primaryValue.getNode(), primaryParent);
        if (secondaryValue != null) {
            ElementKey secondaryParent = new ElementKey(parentId, getSecondaryId());
            writer.write(secondaryValue.getNode(), secondaryParent);
        }
    }

    public ElementType getName() {
        return name;
    }

    public ElementRef createEntry(ChildKey parentId, ChildKey secondaryParentId) {
        return new ElementRef(primaryId, name, parentId, secondaryParentId, secondaryId);
    }

    public static NodeRecord fromBuffer(ByteBuffer bb) {
        NodeRecord record = new NodeRecord(bb);
        return record;
    }

    public void toBytes(ByteBuffer bb) {
        boolean hasSecond = (secondaryValue != null);
        // Only versions 3 and 4 are written, so a written record never carries the legacy block; 4
        // tells the reader that a secondary value follows.
        bb.put((byte) (hasSecond ? 4 : 3));
        primaryId.toBytes(bb);
        secondaryId.toBytes(bb);
        name.toBytes(bb);
        primaryValue.toBytes(bb);
        if (hasSecond) {
            secondaryValue.toBytes(bb);
        }
    }
}
