/*
 * Runs a group search for the session user and keeps the last term and the filtered candidates for
 * the wizard page. search stores the term, replaces the result list with a fresh one and
 * refreshes; each result ref is resolved through the account registry, and only groups that are
 * not deleted, open and listed are kept. Whether hidden groups are included is read once from the
 * privacy settings at construction.
 */
package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupSearchFacade extends FacadeBase {

    private AccountRegistry session;

    private List<Candidate> foundGroups;

    private boolean showHidden;

    private String searchTerm;

    public GroupSearchFacade(AccountRegistry session) {
        // Only the accounts registry is kept; the privacy setting is read once below, so later
        // changes do not affect this facade.
        this.session = session.getAccounts();
        foundGroups = new ArrayList<Candidate>();
        showHidden = session.getSettings().getPrefs().getPrivacy().canShowHidden();
    }

    public String[] getSummaryLines() {
        String[] lines = new String[3];
        lines[0] = "";
        lines[1] = Messages3.getString("Notifications.groups.comments.label");
        lines[2] = "";
        return lines;
    }

    public List<Candidate> getFoundGroups() {
        return foundGroups;
    }

    public void search(String searchTerm) throws FeedbackException {
        try {
            this.searchTerm = searchTerm;
            // If the search throws, the stored term has already been replaced while the previous
            // results stay.
            foundGroups = runSearch(searchTerm);
            refresh();
        } catch (IOException e) {
            throw new FeedbackException(e);
        }
    }

    private List<Candidate> runSearch(String searchTerm) throws FeedbackException {
        List<Candidate> results = new ArrayList<Candidate>();
        collectGroups(searchTerm, results);
        return results;
    }

    private void collectGroups(String searchTerm, List<Candidate> results) throws FeedbackException {
        try {
            GroupSearcher searcher = new GroupSearcher();

            SearchResult[] groupSearchResults =
                    searcher.search(session.getUser().getId(), searchTerm, (byte) 6, 200, !showHidden);

            for (SearchResult result : groupSearchResults) {
                CandidateAccount handle =
                    new CandidateAccount((AdminAccount) session.lookup(result.getRef().getId()));

                try {
                    AdminAccount account = handle.getAccount();
                    // An account that throws while loading is dropped just like one that fails
                    // these checks.
                    if (!(account.isDeleted()) && account.isOpen() && account.isListed())
                        results.add(new Candidate(handle));
                } catch (ItemException e) {
                    // drop this result from the result list
                    continue;
                }
            }
        } catch (SearchException e) {
            throw new FeedbackException(e);
        } catch (IndexException e) {
            // Rethrown unchecked, so it leaves search() directly instead of becoming a
            // FeedbackException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void configureHeader(PageHeader header) {
        header.setTitle(Messages3.getString("FindGroupsWizardSearchFacade.title"));
        header.setSubtitle("");
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void clearSearch() {
        searchTerm = null;
        foundGroups = new ArrayList<Candidate>();
    }

}
