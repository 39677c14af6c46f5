/*
 * Kinds of notification. Only the first four have a preference section: selectItems returns the
 * groups or friends from a FragmentStore, and getLocalizedName returns the section label. Calling
 * either method on any of the other constants throws a RuntimeException.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

public enum NotificationType
{
    GROUPS_FILES,
    GROUPS_COMMENTS,
    FRIENDS_FILES,
    FRIENDS_COMMENTS,
    // Notices of sync and backup tasks (TaskEventRelay, NotificationCenter); no preference section
    BACKUP_STARTED,
    BACKUP_FINISHED,
    BACKUP_FAILED,
    SYNC_STARTED,
    SYNC_FINISHED,
    SYNC_FAILED,
    SYNC_PAUSED,
    SYNC_UNPAUSED;

    public List<Container> selectItems(FragmentStore souce)
    {
        List<Container> ret;

        switch(this)
        {
            case GROUPS_FILES:
            case GROUPS_COMMENTS:
                // Groups are copied into a new list, so changes to the result do not reach the
                // store's collection.
                ret = new ArrayList<Container>(souce.getGroups());
                break;
            case FRIENDS_FILES:
            case FRIENDS_COMMENTS:
                // The friends list is returned as given, with no copy, so adding to the result
                // changes the list getFriends returned.
                ret = souce.getFriends();
                break;
            default:
                throw new RuntimeException("unknown ENotificationType " + this);
        }

        return ret;
    }

    public String getLocalizedName()
    {
        String ret;

        switch(this)
        {
            case GROUPS_FILES:
                ret = Messages3.getString("Notifications.groups.files"); //$NON-NLS-1$
                break;
            case GROUPS_COMMENTS:
                ret = Messages3.getString("Notifications.groups.comments"); //$NON-NLS-1$
                break;
            case FRIENDS_FILES:
                ret = Messages3.getString("Notifications.friends.files"); //$NON-NLS-1$
                break;
            case FRIENDS_COMMENTS:
                ret = Messages3.getString("Notifications.friends.comments"); //$NON-NLS-1$
                break;
            default:
                throw new RuntimeException("unknown ENotificationType " + this);
        }

        return ret;
    }

}
