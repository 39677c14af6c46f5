/*
 * Tri-state checkbox property for one NotificationType, backed by a NotificationFilter, together
 * with a page for choosing which groups or friends it covers. The candidate items come from the
 * type's selectItems on the FragmentStore. readFlag maps the filter to true when all items are
 * selected, null when only some are, and false when none are. parseFlag and writeFlag switch the
 * filter on or off. createPage opens a NotificationSelectionPage with the filter's current items
 * checked, and setSelection writes the chosen ids and the all flag back to the filter, then
 * updates this property's value. Only the four group and friend types are supported; any other
 * type throws a RuntimeException when getLocalizedName is called in the constructor.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

public class NotificationSectionProperty extends SettingBase
{
    private final NotificationFilter settings;

    private final NotificationType type;

    /**
     * For friend types this is the list returned by getFriends, with no copy made here; for group
     * types it is a fresh copy.
     */
    private final List<Container> items;

    /**
     * The same list instance is cleared and refilled on each setSelection call before being passed
     * to the filter.
     */
    private final List<ChildKey> selectedIds;

    public NotificationSectionProperty(FragmentStore lookup,
            NotificationFilter settings, int labelWidth, NotificationType type)
    {
        super(type.getLocalizedName(), labelWidth);

        this.settings = settings;
        this.type = type;
        this.selectedIds = new ArrayList<ChildKey>();

        // init runs before items is assigned, so items is still null while init executes.
        this.init();

        // Friend types receive the store's own list, so items a page adds through addItem also
        // appear in that list.
        this.items = type.selectItems(lookup);
    }

    /**
     * Only the two group types return true.
     */
    public boolean isGroupType()
    {
        switch(this.type)
        {
            case GROUPS_FILES:
            case GROUPS_COMMENTS:
                return true;
        }

        return false;
    }

    public NotificationSelectionPage createPage(ActionHost host)
    {
        List<Container> selected = new ArrayList<Container>();

        // An item counts as preselected when the filter contains its id.
        for(Container item : this.items)
            if(this.settings.contains(item.getId()))
                selected.add(item);

        // The first label is empty; the second is the type-specific label from getLabel.
        String[] labels = new String[]{"", this.getLabel()}; //$NON-NLS-1$

        // isAll is passed as the page's multiple flag, which makes the page check every entry. The
        // header title fills the page's subtitle parameter and the header subtitle fills its label
        // parameter, which getHeaderInfo passes to HeaderInfo in that order.
        return new NotificationSelectionPage(this.items, selected, this.settings
                .isAll(), this.getPageTitle(), this.getHeaderTitle(),
                this.getHeaderSubtitle(), labels, host);
    }

    protected Boolean parseFlag(Boolean value)
    {
        // The filter is enabled or disabled already when the value is converted, not only when it
        // is written. A null value, the undetermined state, leaves the filter unchanged.
        if(value != null) this.settings.setEnabled(value.booleanValue());

        return value;
    }

    protected void writeFlag(Boolean value)
    {
        if(value != null) this.settings.setEnabled(value.booleanValue());
    }

    protected Boolean readFlag()
    {
        // A null filter reads as unchecked.
        if(this.settings == null) return Boolean.FALSE;

        // isAll is tested first, so a filter that reports all items selected shows true even
        // though it also has some selected.
        if(settings.isAll()) return true;

        // partly selected: undetermined
        return settings.isAny() ? null : false;
    }

    public String getLinkText()
    {
        // The text carries an internal link anchor named "select".
        return Messages3.getString(
                "NotificationProperty.LinkText.Select", Messages3.buildAnchor(LinkType.INTERNAL, "select")); //$NON-NLS-1$
    }

    public void setSelection(List<Container> selectedItems, boolean all)
    {
        this.selectedIds.clear();
        for(Container item : selectedItems)
            this.selectedIds.add(item.getId());

        // After the filter is updated, the checkbox is set from readFlag, so selecting some of the
        // items turns it into the undetermined state.
        this.settings.setSelection(this.selectedIds, all);

        try
        {
            this.setValue(this.readFlag());
        }
        catch(FeedbackException e)
        {
            // ignored
        }
    }

    private String getPageTitle()
    {
        String ret;

        switch(this.type)
        {
            case GROUPS_FILES:
                ret = Messages3.getString("Notifications.groups.files.title"); //$NON-NLS-1$
                break;
            case GROUPS_COMMENTS:
                ret = Messages3.getString("Notifications.groups.comments.title"); //$NON-NLS-1$
                break;
            case FRIENDS_FILES:
                ret = Messages3.getString("Notifications.friends.files.title"); //$NON-NLS-1$
                break;
            case FRIENDS_COMMENTS:
                ret = Messages3.getString("Notifications.friends.comments.title"); //$NON-NLS-1$
                break;
            default:
                // Reached only for types without a preference section.
                throw new RuntimeException("unknown ENotificationType " + this.type);
        }

        return ret;
    }

    private String getHeaderTitle()
    {
        String ret;

        switch(this.type)
        {
            case GROUPS_FILES:
                ret = Messages3.getString("Notifications.groups.files.header.title"); //$NON-NLS-1$
                break;
            case GROUPS_COMMENTS:
                ret = Messages3.getString("Notifications.groups.comments.header.title"); //$NON-NLS-1$
                break;
            case FRIENDS_FILES:
                ret = Messages3.getString("Notifications.friends.files.header.title"); //$NON-NLS-1$
                break;
            case FRIENDS_COMMENTS:
                ret = Messages3.getString("Notifications.friends.comments.header.title"); //$NON-NLS-1$
                break;
            default:
                // Reached only for types without a preference section.
                throw new RuntimeException("unknown ENotificationType " + this.type);
        }

        return ret;
    }

    private String getHeaderSubtitle()
    {
        String ret;

        switch(this.type)
        {
            case GROUPS_FILES:
                ret = Messages3.getString("Notifications.groups.files.header.subtitle"); //$NON-NLS-1$
                break;
            case GROUPS_COMMENTS:
                ret = Messages3.getString("Notifications.groups.comments.header.subtitle"); //$NON-NLS-1$
                break;
            case FRIENDS_FILES:
                ret = Messages3.getString("Notifications.friends.files.header.subtitle"); //$NON-NLS-1$
                break;
            case FRIENDS_COMMENTS:
                ret = Messages3.getString("Notifications.friends.comments.header.subtitle"); //$NON-NLS-1$
                break;
            default:
                // Reached only for types without a preference section.
                throw new RuntimeException("unknown ENotificationType " + this.type);
        }

        return ret;
    }

    private String getLabel()
    {
        String ret;

        switch(this.type)
        {
            case GROUPS_FILES:
                ret = Messages3.getString("Notifications.groups.files.label"); //$NON-NLS-1$
                break;
            case GROUPS_COMMENTS:
                ret = Messages3.getString("Notifications.groups.comments.label"); //$NON-NLS-1$
                break;
            case FRIENDS_FILES:
                ret = Messages3.getString("Notifications.friends.files.label"); //$NON-NLS-1$
                break;
            case FRIENDS_COMMENTS:
                ret = Messages3.getString("Notifications.friends.comments.label"); //$NON-NLS-1$
                break;
            default:
                // Reached only for types without a preference section.
                throw new RuntimeException("unknown ENotificationType " + this.type);
        }

        return ret;
    }

    @Override
    protected void writeValue(Object newValue)
    {
        this.writeFlag((Boolean)newValue);
    }

    @Override
    protected Object toValue(Object value)
    {
        return this.parseFlag((Boolean)value);
    }

    @Override
    protected Object readValue()
    {
        return this.readFlag();
    }
}
