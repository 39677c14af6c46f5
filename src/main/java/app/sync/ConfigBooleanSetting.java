/*
 * A Boolean setting whose value is the enabled flag of the options in AppContext3's config. Every
 * load and save goes back through the AppContext3 singleton rather than a held store, and the
 * SettingBase hooks cast to Boolean and pass the value through unchanged.
 */
package app.sync;

class ConfigBooleanSetting extends SettingBase {

	final ShowDialogPropertiesFacade group;

	ConfigBooleanSetting(ShowDialogPropertiesFacade group, String name, String description, int tooltip) {
		super(name, description, tooltip);
		this.group = group;
	}

	protected Boolean loadStored() {
		return AppContext3.getInstance().getConfig().getOptions().isEnabled();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void saveStored(Boolean value) {
		AppContext3.getInstance().getConfig().getOptions().setEnabled(value);
	}

	@Override
	protected void applyValue(Object value) {
		saveStored((Boolean)value);
	}

	@Override
	protected Object normalizeValue(Object value) {
		return normalize((Boolean)value);
	}

	@Override
	protected Object loadValue() {
		return loadStored();
	}

}
