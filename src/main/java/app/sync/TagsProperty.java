package app.sync;

/** The tags of the profile: comma separated, each trimmed, empty ones dropped. */
class TagsProperty extends ProfileTextProperty {

	TagsProperty(AccountInfoFacade owner, String label, int style) {
		super(owner, label, style);
	}

	@Override
	protected String get(PersonalInfo info) {
		return info.getTags();
	}

	@Override
	protected void set(PersonalInfo info, String text) {
		info.setTags(text);
	}

	@Override
	protected String parseName(String name) throws FeedbackException {
		StringBuilder tags = new StringBuilder();
		for (String tag : name.split(",")) {
			if (tag.trim().isEmpty()) continue;
			if (tags.length() > 0) tags.append(", ");
			tags.append(tag.trim());
		}
		return tags.toString();
	}
}
