package app.sync;

/**
 * Takes the children a folder visit finds.
 */
interface ChildEntryConsumer {

	void accept(ChildEntry entry);
}
