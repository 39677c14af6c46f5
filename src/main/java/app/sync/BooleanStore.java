package app.sync;

/**
 * Where a yes/no setting is kept. load and save are the same as getBoolean and setBoolean; a
 * two-way choice kept as a boolean reads as the ordinal 0 (false) or 1 (true).
 */
public interface BooleanStore {

	Boolean getBoolean();

	void setBoolean(Boolean value);

	default Boolean load() {
		return getBoolean();
	}

	default void save(Boolean value) {
		setBoolean(value);
	}

	default int getOrdinal() {
		return Boolean.TRUE.equals(getBoolean()) ? 1 : 0;
	}
}
