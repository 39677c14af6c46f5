package app.sync;

/** Where a yes/no setting is kept, read and written by readBoolean and writeBoolean. */
public interface BooleanStoreAlt {

	Boolean readBoolean();

	void writeBoolean(Boolean value);
}
