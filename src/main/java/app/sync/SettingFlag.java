package app.sync;

/**
 * A yes/no setting kept in the settings file (AppSettings), as the image section of the
 * preferences (ShowDialogPropertiesFacade) reads and writes its check boxes.
 */
public class SettingFlag implements BooleanStore, BooleanStoreAlt {

	private volatile boolean value;

	public Boolean getBoolean() {
		return value;
	}

	public void setBoolean(Boolean value) {
		this.value = Boolean.TRUE.equals(value);
	}

	public Boolean readBoolean() {
		return getBoolean();
	}

	public void writeBoolean(Boolean value) {
		setBoolean(value);
	}
}
