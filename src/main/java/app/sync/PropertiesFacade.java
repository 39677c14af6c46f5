package app.sync;

/** A titled group of settings on a preferences page; add puts a setting in it. */
public class PropertiesFacade extends PropertyGroup {

	public PropertiesFacade(String title) {
		super(title);
	}

	public void add(SettingBase<?> property) {
		addProperty(property);
	}
}
