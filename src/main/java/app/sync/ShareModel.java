package app.sync;

/**
 * The model of the "Share on web" dialog (ShareOnWebDialog): the item to share.
 */
public class ShareModel implements DialogModel {
	private final ShareTarget target;

	public ShareModel(ShareTarget target) {
		this.target = target;
	}

	public ShareTarget getTarget() {
		return target;
	}

	/** The dialog's title, with the item's name. */
	@Override
	public String getTitle() {
		return Messages3.getString("ShareOnWebDialog.Title", target.getDisplayName());
	}

	/** None: the dialog shows the share's state in its own status line. */
	@Override
	public String getMessage() {
		return null;
	}
}
