package app.sync;

/**
 * Builds the records a dir node stores inside itself: its journal and its child records.
 */
public class DirRecordFactory extends TypeRegistry {

	@Override
	public WireObject create(final short type) {
		switch (type) {
		case Journal.TYPE:
			return new Journal();
		case ChildRecord.TYPE:
			return new ChildRecord();
		}
		return null;
	}
}
