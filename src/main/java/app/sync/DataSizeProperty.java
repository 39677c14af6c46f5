/*
 * Shows the size value held in DataSettingsGroup.transferRate as formatted text and writes edited
 * text back as a parsed number. getName puts the current SessionStore size in front of the label.
 * The SettingBase hooks readValue, toValue and writeValue hand off to formatValue, parseValue and
 * storeValue.
 */
package app.sync;

class DataSizeProperty extends SettingBase
{
    final DataSettingsGroup owner;
    private final SessionStore source;

    DataSizeProperty(DataSettingsGroup owner, String label, int labelWidth, SessionStore source)
    {
        super(label, labelWidth);

        this.owner = owner;
        this.source = source;
    }

    @Override
    public String getName()
    {
    	// If the store is closed, the error is logged and "..." is shown in place of the size, so
    	// the label can still be built.
    	String sizeName = null;
        try
        {
            sizeName = TimeFormat.formatSize(this.source.getSize());
        }
        catch(ClosedException e)
        {
        	DataSettingsGroup.log.error("Unable to access database ", e);
            sizeName = "...";
        }
        return sizeName + " " + super.getName();
    }

    protected String parseValue(String value) throws FeedbackException
    {
    	try
    	{
    		// checkSize only validates; the text is returned unchanged, and the conversion to a
    		// number happens later in storeValue.
    		TimeFormat.checkSize(value);
    		return value;
    	}
    	catch(NumberFormatException e)
    	{
    		// A malformed size becomes a FeedbackException, so invalid input is reported instead
    		// of being stored.
    		throw new FeedbackException(e);
    	}
    }

    protected String formatValue()
    {
        return TimeFormat.formatSize(this.owner.transferRate);
    }

    protected void storeValue(String newTransferRate) throws FeedbackException
    {
        try
        {
            // Writes straight into the owner's field; a NumberFormatException leaves the old value
            // in place and is rethrown as a FeedbackException.
            this.owner.transferRate = TimeFormat.parseSize(newTransferRate);
        }
        catch(NumberFormatException e)
        {
            throw new FeedbackException(e);
        }
    }

    @Override
    protected void writeValue(Object newValue) throws FeedbackException
    {
        this.storeValue((String)newValue);
    }

    @Override
    protected Object toValue(Object value) throws FeedbackException
    {
        return this.parseValue((String)value);
    }

    @Override
    protected Object readValue()
    {
        return this.formatValue();
    }
}
