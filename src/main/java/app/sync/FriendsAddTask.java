/*
 * Background task that attaches each candidate's fragment, one at a time with blocking calls, and
 * reports into the owning FriendsSearchSummary: each candidate records a result on its completion
 * latch, successes are added to foundFriends, and the summary is notified after each success and
 * once more after finished is set.
 */
package app.sync;

import java.util.List;

class FriendsAddTask implements Runnable {

    final FriendsSearchSummary owner;
    private final List friendsToAdd;

    FriendsAddTask(FriendsSearchSummary facade, List friendsToAdd) {
        this.owner = facade;
        this.friendsToAdd = friendsToAdd;
    }

    @Override
    public void run() {
        for (Object o : friendsToAdd) {
            Candidate friend = (Candidate) o;
            try {
                // add friend - Blocking Call!
                Fragment<?, ?, ?> portableAccount = friend.getHandle().getFragment();

                portableAccount.attach(owner.completion, null);
                owner.completion.record(null);
                owner.foundFriends.add((Container) portableAccount);
                owner.notifyUpdate();
            } catch (ItemException e) {
                owner.completion.record(new FeedbackException(Messages3.getString("Error.FriendsToAddFacade.4")));
            } catch (InterruptedException e) {
                owner.completion.record(null);
                Thread.currentThread().interrupt();
            }
        }
        owner.finished = true;
        owner.notifyUpdate();
    }
}
