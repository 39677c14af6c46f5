/*
 * Summary page for joining groups: process clears both name lists, sizes a completion latch to the
 * group count and runs a GroupsAddTask on the scheduler, which fills joinedGroups and
 * requestedGroups and sets finished. getSummary turns the current lists into text: a single name
 * is placed inside the message, several are counted and then listed one per tab-indented line, and
 * requested groups follow after a blank line.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchSummaryFacade extends FacadeBase {

    final ActionHost owner;
    final List<String> joinedGroups;
    final List<String> requestedGroups;
    /**
     * Volatile since it is written from the task thread and read by getSummary.
     */
    volatile boolean finished;
    CompletionLatch completion;

    public GroupSearchSummaryFacade(ActionHost owner) {
        this.owner = owner;
        joinedGroups = new ArrayList<String>();
        requestedGroups = new ArrayList<String>();
        finished = false;
    }

    public void process(List<Candidate> groups) {
        joinedGroups.clear();
        requestedGroups.clear();
        completion = new CompletionLatch(groups.size());
        Scheduler.executor.submit(new GroupsAddTask(this, groups));
    }

    @Override
    public void configureHeader(PageHeader header) {
        header.setSubtitle(Messages3
                .getString("FindGroupsWizardSearchSummaryFacade.subtitle"));
    }

    public String getSummary() {
        String msg = "";
        if (joinedGroups.size() + requestedGroups.size() == 0) {
            if (finished) {
                msg = Messages3
                        .getString("FindGroupsWizardSearchSummaryFacade.noresult");
            } else {
                msg = Messages3
                        .getString("FindGroupsWizardSearchSummaryFacade.initMsg");
            }
            return msg;
        }

        // With joined [A] and requested [B, C] the text is the single-join message, a blank line,
        // then the requested count followed by B and C on indented lines.
        if (joinedGroups.size() == 1) {
            msg += Messages3
                    .getString(
                            "FindGroupsWizardSearchSummaryFacade.joined1group",
                            joinedGroups.get(0));
        } else if (joinedGroups.size() > 1) {
            msg += Messages3
                    .getString(
                            "FindGroupsWizardSearchSummaryFacade.joined",
                            joinedGroups.size());
            // Iteration holds the list's own monitor; the size checks above run without it.
            synchronized (joinedGroups) {
                for (String grpName : joinedGroups) {
                    msg += "\n\t" + grpName;
                }
            }
        }
        if (requestedGroups.size() > 0) {
            if (joinedGroups.size() > 0) {
                msg += "\n\n";
            }
            if (requestedGroups.size() == 1) {
                msg += Messages3.getString(
                        "ViewFileStatus.JoinGroupWithRequest",
                        requestedGroups.get(0));
            } else {
                msg += Messages3
                        .getString(
                                "FindGroupsWizardSearchSummaryFacade.requested",
                                requestedGroups.size());
                synchronized (requestedGroups) {
                    for (String grpName : requestedGroups) {
                        msg += "\n\t" + grpName;
                    }
                }
            }
        }
        if (finished) {
            // Only reached once finished is set; completion is created by process.
            completion.check();
        }
        return msg;
    }
}
