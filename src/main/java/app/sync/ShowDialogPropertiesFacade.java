/*
 * Builds a titled settings page with three boolean entries in fixed order. The first is backed by
 * the given BooleanStore, the second by the BooleanStoreAlt with a tooltip, and the third is given
 * no store.
 */
package app.sync;

public class ShowDialogPropertiesFacade extends PropertiesFacade {
	public ShowDialogPropertiesFacade(BooleanStoreAlt folderThumbSetting, BooleanStore subsequent) {
		super(Messages3.getString("ShowDialogPropertiesFacade.subtitle.image"));
		add(new BooleanSetting(this, Messages3.getString("ShowDialogPropertiesFacade.1"), 2048, subsequent));
		add(new BooleanSettingWithStore(this, Messages3.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"), Messages3.getString("ShowDialogPropertiesFacade.FolderThumbTooltip"), 2048, folderThumbSetting));
		add(new ConfigBooleanSetting(this, Messages3.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer"), Messages3.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer.tooltip"), 2048));
	}
}
