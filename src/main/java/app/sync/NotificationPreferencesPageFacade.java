/*
 * Preferences page for an account's notifications, made of a groups flag section and a friends
 * list section. The NotificationSettings object is loaded once from the account's preference store
 * and given to the groups section. save runs the groups section, persists the settings, saves the
 * friends section, and then copies the store's subscriptions to the account. ItemException and
 * IOException both become a FeedbackException with the same message.
 */
package app.sync;

import java.io.IOException;

public class NotificationPreferencesPageFacade extends PreferencesPageFacade
{
    private final FragmentStore lookup;

    private final AccountRegistry account;

    private NotificationSettings settings;

    private NotificationFlags groupsSection;

    private NotificationListFacade friendsSection;

    public NotificationPreferencesPageFacade(FragmentStore lookup,
        AccountRegistry account)
    {
        super();

        this.lookup = lookup;
        this.account = account;
        // This single settings instance is what save writes back, so changes the groups section
        // makes to it are what gets persisted.
        this.settings = account.getPreferenceStore().getPreferences().getNotificationSettings();

        this.groupsSection = new NotificationFlags(this.lookup, this.settings);
        this.friendsSection = new NotificationListFacade(this.lookup, this.account);
    }

    @Override
    public void save() throws FeedbackException
    {
        try
        {
            // Runs before saveNotificationSettings so that its changes to the shared settings
            // object are included in what is saved.
            this.groupsSection.save();

            this.account.getPreferenceStore().saveNotificationSettings(this.settings);

            this.friendsSection.save();
            // Subscriptions are read only after the friends section has saved, so the account
            // receives the updated list.
            this.account.setSubscriptions(this.lookup.getSubscriptions());
        }
        catch(ItemException e)
        {
            throw new FeedbackException(Messages3
                .getString("Error.NotificationPreferencesPageFacade.Save"), //$NON-NLS-1$
                e);
        }
        catch(IOException e)
        {
            throw new FeedbackException(Messages3
                .getString("Error.NotificationPreferencesPageFacade.Save"), //$NON-NLS-1$
                e);
        }
    }

    @Override
    public String getTitleKey()
    {
        return PageKeys.notifications();
    }

    public NotificationFlags getGroupsSection()
    {
        return this.groupsSection;
    }

    public NotificationListFacade getFriendsSection()
    {
        return this.friendsSection;
    }
}
