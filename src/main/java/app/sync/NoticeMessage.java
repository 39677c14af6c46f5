package app.sync;

/**
 * A notice published in the messages file. When the file names a remove link, the user may
 * dismiss the notice: its secondary action keeps it from coming back.
 */
public class NoticeMessage extends OperationMessage {

	private final boolean important;
	private final IconSource smallIcon;
	private final IconSource bigIcon;
	private final int messageId;
	private final String removeLabel;

	public NoticeMessage(XmlMessageFetcher fetcher, String text, boolean important, IconSource smallIcon,
			IconSource bigIcon, int messageId, String removeLabel) {
		super(text, removeLabel != null, null, removeLabel == null ? null : new DismissAction(fetcher, messageId));
		this.important = important;
		this.smallIcon = smallIcon;
		this.bigIcon = bigIcon;
		this.messageId = messageId;
		this.removeLabel = removeLabel;
	}

	public boolean isImportant() {
		return important;
	}

	public IconSource getSmallIcon() {
		return smallIcon;
	}

	public IconSource getBigIcon() {
		return bigIcon;
	}

	public int getMessageId() {
		return messageId;
	}

	/** The text of the link that dismisses the notice; null when it cannot be dismissed. */
	public String getRemoveLabel() {
		return removeLabel;
	}

	private static final class DismissAction implements MessageAction {
		private final XmlMessageFetcher fetcher;
		private final int messageId;

		DismissAction(XmlMessageFetcher fetcher, int messageId) {
			this.fetcher = fetcher;
			this.messageId = messageId;
		}

		@Override
		public void run() {
			fetcher.messageStore.dismiss(messageId);
		}
	}
}
