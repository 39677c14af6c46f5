package app.sync;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The model of the icon chooser (IconChooserDialog): the icons the user made, PNG files in an icon
 * folder named after the icon, the picture of the default row (no icon of its own) and the icon
 * chosen, null for the default. CreateIconDialog changes the chosen icon when it is one of these
 * (isCustom) and makes a new one otherwise.
 */
public class IconModel implements DialogModel {

	static final String ICON_SUFFIX = ".png";

	private final File folder;
	private IconItem selectedIcon;

	public IconModel(File folder) {
		this.folder = folder;
	}

	@Override
	public String getTitle() {
		return Messages3.getString("ChooseIconDialog.title"); //$NON-NLS-1$
	}

	@Override
	public String getMessage() {
		return null;
	}

	/** The icons in the folder, by name. */
	public ArrayList<IconItem> getIcons() {
		ArrayList<IconItem> icons = new ArrayList<IconItem>();
		File[] files = folder.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().endsWith(ICON_SUFFIX);
			}
		});
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				icons.add(new IconItem(file));
			}
		}
		return icons;
	}

	/** The image resource shown on the default row. */
	public String getDefaultIcon() {
		return "logo/lanladex_48_rp.png"; //$NON-NLS-1$
	}

	public IconItem getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(IconItem icon) {
		selectedIcon = icon;
	}

	/** Whether the chosen icon is one the user made. */
	public boolean isCustom() {
		return selectedIcon != null;
	}

	/** Where a new or changed icon goes: the folder, and the chosen icon's name when there is one. */
	public IconData getIconData() {
		return new IconData(folder, selectedIcon == null ? null : selectedIcon.getName());
	}
}
