/*
 * Boolean setting bound to the groups flag of NotificationSettings. readValue returns the stored
 * flag, toValue passes the value through unchanged, and writeValue stores it back in the settings
 * object. Values reach these hooks as Object and are cast to Boolean, so any other type fails with
 * a ClassCastException.
 */
package app.sync;

class GroupsFlagProperty extends SettingBase
{
    final NotificationFlags owner;
    private final NotificationSettings settings;

    GroupsFlagProperty(NotificationFlags owner, String label, int labelWidth,
        NotificationSettings settings)
    {
        super(label, labelWidth);

        this.owner = owner;
        this.settings = settings;
    }

    protected Boolean readFlag()
    {
        // Reads the live settings object each time, so the value shown follows any other change to
        // the same NotificationSettings.
        return this.settings.getGroupsFlag();
    }

    protected Boolean parseFlag(Boolean value)
    {
        return value;
    }

    protected void writeFlag(Boolean value)
    {
        this.settings.setGroupsFlag(value);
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
