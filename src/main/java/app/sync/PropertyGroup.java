package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of settings on a preferences page, shown together and saved together in the
 * order they were added.
 */
public class PropertyGroup {

	final String title;
	final String description;
	private final List<SettingBase<?>> properties = new ArrayList<SettingBase<?>>();
	private ListenerControl view;

	public PropertyGroup(String title) {
		this(title, null);
	}

	public PropertyGroup(String title, String description) {
		this.title = title;
		this.description = description;
	}

	/** The view that shows this group on its page, or null while it is not shown. */
	public ListenerControl getView() {
		return view;
	}

	public void setView(ListenerControl view) {
		this.view = view;
	}

	/** The settings of the group, in the order they were added. */
	public List<SettingBase<?>> getProperties() {
		return properties;
	}

	public void addProperty(SettingBase<?> property) {
		properties.add(property);
	}

	/** Writes every changed setting to its store; the first failure ends the save. */
	public void save() throws FeedbackException {
		for (SettingBase<?> property : properties) {
			property.save();
		}
	}
}
