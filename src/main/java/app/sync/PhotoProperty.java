package app.sync;

/**
 * The name of the profile photo among the files of the photo folder; on save it is written into
 * the session's profile, which is then stored.
 */
class PhotoProperty extends SettingBase<String> {

	/** The folder the photo is chosen from. */
	private final Container folder;
	private final AccountRegistry context;

	PhotoProperty(Container folder, String label, int style, AccountRegistry context) {
		super(label, style);
		this.folder = folder;
		this.context = context;
	}

	@Override
	protected String readValue() {
		return PersonalInfo.of(context.getSession()).getPhoto();
	}

	@Override
	protected String toValue(Object value) {
		return value == null ? "" : value.toString().trim();
	}

	@Override
	protected void writeValue(String photo) throws FeedbackException {
		try {
			context.getSession().getPersonalInfo().setPhoto(photo);
			context.getSession().storeProfile();
		} catch (ItemException e) {
			throw new FeedbackException(e);
		}
	}
}
