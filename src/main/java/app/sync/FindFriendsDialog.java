package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The find-friends dialog: the users whose names match a term, found as groups are (GroupSearcher,
 * for the users' element type), the logged-in user and deleted users left out. OK, enabled once
 * users were found, adds the checked users as friends (FriendsSearchSummary) and shows its
 * summary.
 */
class FindFriendsDialog extends FindDialog<FindFriendsDialog.Friends> {

	/** The element type of a user's account (Fragment). */
	private static final byte USER_TYPE = 26;

	FindFriendsDialog(Shell parent, ActionHost owner) {
		super(parent, new Friends(owner));
	}

	@Override
	protected String getHeaderText() {
		return getModel().getTitle();
	}

	@Override
	protected FacadeBase getSearchPage() {
		return getModel();
	}

	@Override
	protected void search(String term) throws FeedbackException {
		getModel().search(term);
	}

	@Override
	protected List<Candidate> getFound() {
		return getModel().found;
	}

	@Override
	protected String getName(Candidate user) throws ItemException {
		return user.getHandle().getFragment().getUserName();
	}

	@Override
	protected FacadeBase getSummaryPage() {
		return getModel().summary;
	}

	@Override
	protected String getSummaryHeader() {
		return getModel().getTitle();
	}

	@Override
	protected void process(List<Candidate> chosen) {
		getModel().summary.process(chosen);
	}

	@Override
	protected String getSummary() {
		return getModel().summary.getSummary();
	}

	@Override
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, new DialogContext(context.getParentShell(), context.getTitle()) {
			@Override
			public boolean isConfirmEnabled() {
				return !getModel().found.isEmpty();
			}
		});
	}

	/** The dialog's model and search page: the users the last search found, and the summary page. */
	static final class Friends extends FacadeBase implements DialogModel {

		private final ActionHost owner;
		final FriendsSearchSummary summary;
		volatile List<Candidate> found = new ArrayList<Candidate>();

		Friends(ActionHost owner) {
			this.owner = owner;
			this.summary = new FriendsSearchSummary(owner, null);
		}

		@Override
		public String getTitle() {
			return Messages3.getString("FindFriendsDialog.title");
		}

		@Override
		public String getMessage() {
			return null;
		}

		/** Replaces the users found by those whose names match the term. */
		void search(String term) throws FeedbackException {
			AccountRegistry session = owner.getSession();
			List<Candidate> users = new ArrayList<Candidate>();
			try {
				for (SearchResult result : new GroupSearcher().search(session.getUser().getId(), term, USER_TYPE, 200,
						!session.getSettings().getPrefs().getPrivacy().canShowHidden())) {
					ElementHandler user = session.lookup(result.getRef().getId());
					if (user instanceof Fragment && user != session.getUser()) {
						CandidateAccount handle = new CandidateAccount((Fragment<?, ?, ?>) user);
						try {
							if (!handle.getFragment().isDeleted()) {
								users.add(new Candidate(handle));
							}
						} catch (ItemException e) {
							// a user whose account can't be read is left out, as a group is
						}
					}
				}
			} catch (SearchException | IndexException e) {
				throw new FeedbackException(e);
			}
			found = users;
			notifyUpdate();
		}
	}
}
