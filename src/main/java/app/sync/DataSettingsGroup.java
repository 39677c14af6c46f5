package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The data section of a preferences page: one row labelled with the size the program's database
 * takes, whose value is the transfer rate (bytes per second), edited as size text. The rate is
 * the outgoing traffic limit of the settings; save writes it back there.
 */
public class DataSettingsGroup extends PropertyGroup {

	static final Logger log = LoggerFactory.getLogger(DataSettingsGroup.class);

	/** Width of the row's label. */
	private static final int LABEL_WIDTH = 2048;

	private final SessionStore store;

	/** The rate the row shows and edits, in bytes per second. */
	long transferRate;

	public DataSettingsGroup(SessionStore store) {
		super(Messages3.getString("DataSettingsGroup.title")); //$NON-NLS-1$
		this.store = store;
		this.transferRate = store.getSettings().getTrafficLimits().getOutrate();
		addProperty(new DataSizeProperty(this, Messages3.getString("DataSettingsGroup.transferRate"), LABEL_WIDTH, store)); //$NON-NLS-1$
	}

	@Override
	public void save() throws FeedbackException {
		super.save();
		store.getSettings().getTrafficLimits().setOutrate((int) Math.min(Integer.MAX_VALUE, transferRate));
	}
}
