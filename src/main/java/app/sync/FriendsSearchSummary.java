/*
 * Summary page for adding friends: process sizes a completion latch to the candidate count and
 * runs a FriendsAddTask on the shared scheduler, which fills foundFriends and sets finished from
 * its own thread. getSummary builds the page text from whatever has arrived so far, so it can be
 * called repeatedly while the task runs.
 */
package app.sync;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FriendsSearchSummary extends FacadeBase {

    private final ActionHost owner;
    private final Runnable onDone;
    /**
     * Volatile because the add task sets it on another thread and getSummary reads it.
     */
    volatile boolean finished;
    final AbstractCollection<Container> foundFriends;
    CompletionLatch completion;

    public FriendsSearchSummary(ActionHost owner, Runnable onDone) {
        this.owner = owner;
        this.onDone = onDone;
        // A concurrent queue, since the task appends while getSummary iterates.
        foundFriends = new ConcurrentLinkedQueue<Container>();
        finished = false;
    }

    public ActionHost getOwner() {
        return owner;
    }

    public void process(List<Candidate> friends) {
        completion = new CompletionLatch(friends.size());
        Scheduler.executor.submit(new FriendsAddTask(this, friends));
    }

    public Collection<Container> getFoundFriends() {
        return foundFriends;
    }

    public String getSummary() {
        String msg = "";
        if (foundFriends.isEmpty()) {
            if (finished) {
                msg = Messages3.getString("FindFriendsDialog.NoLanladexFriendsAdded");
            } else {
                msg = Messages3.getString("Invitable.SendingWaiting");
            }
        } else {
            String friendNames = "";
            int MAX_NAMES = 50;
            int cnt = 0;
            for (Container f : foundFriends) {
                try {
                    friendNames = friendNames + f.getNameString() + ", ";
                    // At most 50 names are joined; with 53 friends the text ends with "... (+ 3
                    // more).".
                    if (++cnt == MAX_NAMES) {
                        break;
                    }
                } catch (ItemException e) {
                    // skip this entry
                }
            }
            if (friendNames.length() > 1) {
                // Strips the trailing comma and space left by the loop; skipped when no name could
                // be read.
                friendNames = friendNames.substring(0, friendNames.length() - 2);
            }

            int size = foundFriends.size();
            if (size > MAX_NAMES) {
                friendNames = friendNames + "... (+ " + (size - MAX_NAMES) + " more).";
            } else {
                friendNames = friendNames + ".";
            }
            if (finished) {
                friendNames = friendNames + "\n\n\n";
                friendNames = friendNames + Messages3.getString("SummaryPageFacade.finalMsg");
                completion.await();
            }
            msg = Messages3.getString("FindFriendsDialog.LanladexFriendsAdded", size).trim() + "\n" + "\n" + friendNames;
        }
        return msg;
    }

    @Override
    public boolean isLastPage() {
        return true;
    }

    public Runnable getOnDone() {
        return onDone;
    }

}
