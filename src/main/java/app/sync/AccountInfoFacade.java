/*
 * Builds an editable group of profile fields for one account Fragment and, on save, writes the
 * birth date, gender and online status back to that account. The constructor creates each field
 * through a private factory method and adds it to the group in the order shown. The birth, gender
 * and status fields are also kept in instance fields because save reads their values directly.
 * save lets the superclass save the group first, then passes the three values to setPersonalInfo
 * and copies them onto the PersonalInfo object the account returns. An ItemException raised by the
 * account is rethrown wrapped in a FeedbackException.
 */
package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountInfoFacade extends PropertyGroup
{
    private final Fragment account;
    private DateProperty birthField;
    private ComboProperty<String> genderField;
    private ComboProperty<OnlineStatus> statusField;
    /**
     * Only the photo field uses this registry; it is passed to PhotoProperty in createPhotoField.
     */
    private AccountRegistry context;

    public AccountInfoFacade(AccountRegistry context, Fragment account)
    {
        super(Messages3.getString("PreferencesSelectorFacade.2")); //$NON-NLS-1$
        this.account = account;
        this.context = context;

        this.addProperty(this.createAccountNameField());
        // The field is stored before it is added so that save can read the chosen status later.
        this.statusField = this.createStatusField();
        this.addProperty(this.statusField);
        this.addProperty(this.createNameField());
        // Kept for save, which reads the timestamp from this field rather than looking it up in
        // the group.
        this.birthField = this.createBirthField();
        this.addProperty(this.birthField);

        this.addProperty(this.createDescriptionField());
        // Kept for save; the selected index of this combo becomes the stored gender code.
        this.genderField = this.createGenderField();
        this.addProperty(this.genderField);

        this.addProperty(this.createTagsField());
        this.addProperty(this.createPhoneField());
        this.addProperty(this.createPhotoField());
    }

    public Fragment getAccount()
    {
        return this.account;
    }

    @Override
    public void save() throws FeedbackException
    {
        // The superclass saves the group's properties first; if that throws, the personal info
        // below is not written.
        super.save();

        try
        {
            final long birthdate = this.birthField.getTimestamp();
            // Gender is stored as the position in Genders.NAMES, so index 0 means the first name
            // in that array, and reordering the array changes what stored codes mean.
            final byte gender = (byte)this.genderField.getSelectedIndex();
            final OnlineStatus status = this.statusField.getValue();
            this.getAccount().setPersonalInfo(birthdate, gender, status);

            // The same three values are also set on the PersonalInfo object the account returns,
            // after setPersonalInfo has already been called with them.
            PersonalInfo info = this.getAccount().getPersonalInfo();
            info.setBirthDate(birthdate);
            info.setGender(gender);
            info.setStatus(status);
        }
        catch(ItemException e)
        {
            throw new FeedbackException(e);
        }
    }

    private SettingBase<String> createAccountNameField()
    {
        return new AccountNameProperty(this, Messages3.getString("NewAccountPage2.15"), 8); //$NON-NLS-1$
    }

    private SettingBase<String> createNameField()
    {
        return new NameProperty(this, Messages3.getString("NameFacade.1"), 2048);
    }

    private SettingBase<String> createDescriptionField()
    {
        return new DescriptionProperty(this, Messages3
            .getString("DescriptionFacade.0"), 2048); //$NON-NLS-1$
    }

    private DateProperty createBirthField()
    {
        return new BirthDateProperty(this, Messages3
            .getString("UserInfoEditor.1") + ":", 2048); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private SettingBase<String> createPhoneField()
    {
        return new PhoneProperty(this, Messages3.getString("UserInfoEditor.3") + ":", 8);
    }

    private SettingBase<String> createTagsField()
    {
        return new TagsProperty(this, Messages3.getString("dialog.Tags") //$NON-NLS-1$
                + ":", 2048); //$NON-NLS-1$
    }

    private ComboProperty<OnlineStatus> createStatusField()
    {
        // OnlineStatus.getAll is copied into a new ArrayList, so the combo gets its own resizable
        // list.
        List<OnlineStatus> comboValues = new ArrayList<OnlineStatus>();
        comboValues.addAll(Arrays.asList(OnlineStatus.getAll()));
        return new StatusProperty(this, Messages3.getString("UserInfoEditor.0")//$NON-NLS-1$
                + ":", 0, comboValues);
    }

    private ComboProperty<String> createGenderField()
    {
        // Arrays.asList returns a fixed-size list backed by Genders.NAMES, so entries cannot be
        // added to or removed from it.
        List<String> comboValues = Arrays.asList(Genders.NAMES );

        return new GenderProperty(this, Messages3
            .getString("UserInfoEditor.2") + ":", 0, comboValues); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private final SettingBase<String> createPhotoField()
    {
        // Unlike the other fields, the photo field is built from the owner's photo folder and the
        // registry instead of this group.
        return new PhotoProperty(this.account.getOwner().getPhotoFolder(), Messages3.getString("NewAccountPage2.18"), 2048, this.context); //$NON-NLS-1$
    }


}
