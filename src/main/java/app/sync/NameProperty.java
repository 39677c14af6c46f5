/*
 * Edits the display name of a Fragment. readName returns the NameString's text or null, parseName
 * trims the input and validates it by building a NameString, and writeName stores a NameString, or
 * null when the text is empty. A name that NameString rejects raises a FeedbackException whose
 * message includes the name.
 */
package app.sync;

class NameProperty extends FragmentProperty
{
    final AccountInfoFacade owner;

    NameProperty(AccountInfoFacade owner, String label, int labelWidth)
    {
        super(owner, label, labelWidth);

        this.owner = owner;
    }

    @Override
    protected String readName(Fragment fragment)
    {
        NameString name = fragment.getDisplayNameString();

        return name != null ? name.getString() : null;
    }

    @Override
    protected String parseName(String name) throws FeedbackException
    {
        name = name.trim();

        // An empty name after trimming skips validation, because it means the display name should
        // be cleared.
        if(!"".equals(name)) //$NON-NLS-1$
            this.toNameObject(name);

        return name;
    }

    @Override
    protected void writeName(String name, Fragment fragment) throws FeedbackException
    {
        NameString nameObject = null;

        // The name is converted again here because parseName keeps only the string.
        if(!"".equals(name)) nameObject = this.toNameObject(name); //$NON-NLS-1$

        fragment.setDisplayName(nameObject);
    }

    private NameString toNameObject(String serverName) throws FeedbackException
    {
        try
        {
            return new NameString(serverName);
        }
        catch(CopyException e)
        {
            throw new FeedbackException(Messages3
                .getString("Error.EditableNameFacade.SaveName", serverName), //$NON-NLS-1$
                    e,false);
        }
    }
}
