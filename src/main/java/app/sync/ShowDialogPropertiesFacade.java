package app.sync;

public class ShowDialogPropertiesFacade extends PropertiesFacade {
	/**
	 * Adds three boolean settings under the image subtitle. The first two are backed by the passed
	 * stores; the third takes no store.
	 */
	public ShowDialogPropertiesFacade(BooleanStoreAlt folderThumbSetting, BooleanStore subsequent) {
		super(Messages.getString("ShowDialogPropertiesFacade.subtitle.image"));
		add(new BooleanSetting(this, Messages.getString("ShowDialogPropertiesFacade.1"), 2048, subsequent));
		add(new BooleanSettingWithStore(this, Messages.getString("ShowDialogPropertiesFacade.ShowFolderThumbs"), Messages.getString("ShowDialogPropertiesFacade.FolderThumbTooltip"), 2048, folderThumbSetting));
		add(new ConfigBooleanSetting(this, Messages.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer"), Messages.getString("ShowDialogPropertiesFacade.AdvancedThumbnailer.tooltip"), 2048));
	}
}
