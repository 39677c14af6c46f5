package app.sync;

/**
 * The model of AddLinkDialog: the key of a new secret link, starting as a random one. A key must
 * not be empty and may hold only letters and digits. OK (commit) makes it the link part.
 */
public class AddLinkModel implements DialogModel {

	private String key = new SharePassword().getPassword();
	private LinkPart linkPart;

	@Override
	public String getTitle() {
		return Messages3.getString("AddLinkDialog.title"); //$NON-NLS-1$
	}

	@Override
	public String getMessage() {
		return Messages3.getString("AddLinkDialog.message"); //$NON-NLS-1$
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public ValidationResult validate() {
		if (key == null || key.isEmpty()) {
			return new ValidationResult(Level.ERROR, Messages3.getString("AddLinkDialog.empty")); //$NON-NLS-1$
		}
		for (int i = 0; i < key.length(); i++) {
			if (!Character.isLetterOrDigit(key.charAt(i))) {
				return new ValidationResult(Level.ERROR, Messages3.getString("AddLinkDialog.invalid")); //$NON-NLS-1$
			}
		}
		return null;
	}

	@Override
	public void commit() {
		linkPart = new LinkPart(key);
	}

	/** The chosen part; CancelException2 when the dialog was closed without OK. */
	public LinkPart getLinkPart() throws CancelException2 {
		if (linkPart == null) {
			throw new CancelException2();
		}
		return linkPart;
	}
}
