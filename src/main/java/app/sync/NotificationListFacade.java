package app.sync;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * The section of the notifications page that lists the friends: for each friends kind (new files,
 * comments) whether the user is told about all friends, some or none. Saving writes the chosen
 * friends of each kind to the account's settings.
 */
public class NotificationListFacade extends PropertyGroup {

	/** Width of the sections' labels. */
	private static final int LABEL_WIDTH = 2048;

	private static final NotificationType[] KINDS = { NotificationType.FRIENDS_FILES, NotificationType.FRIENDS_COMMENTS };

	private final AccountRegistry account;

	private final Map<NotificationType, NotificationFilter> filters = new EnumMap<NotificationType, NotificationFilter>(NotificationType.class);

	public NotificationListFacade(FragmentStore lookup, AccountRegistry account) {
		super(Messages3.getString("NotificationListFacade.title")); //$NON-NLS-1$
		this.account = account;
		for (NotificationType kind : KINDS) {
			NotificationFilter filter = account.getPreferenceStore().getNotificationFilter(kind);
			filters.put(kind, filter);
			addProperty(new NotificationSectionProperty(lookup, filter, LABEL_WIDTH, kind));
		}
	}

	/** The sections take the flags into the filters first; then the filters are written. */
	@Override
	public void save() throws FeedbackException {
		super.save();
		try {
			account.getPreferenceStore().saveNotificationFilters(filters);
		} catch (IOException e) {
			throw new FeedbackException(Messages3.getString("Error.NotificationPreferencesPageFacade.Save"), e); //$NON-NLS-1$
		}
	}
}
