package app.sync;

/**
 * Takes the node bodies of a record, each with the key of the element it is written under.
 */
public interface RecordWriter {

	void write(Node2 node, ElementKey parent);
}
