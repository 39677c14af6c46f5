package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of a dialog that picks folders of the session: the dialog's footer context and header
 * come from the subclass, and refresh() tells the dialog that the choice changed.
 */
public abstract class FolderPickerBase implements DialogModel {

	private final AccountRegistry session;

	private final List<Runnable> changeListeners = new CopyOnWriteArrayList<Runnable>();

	protected FolderPickerBase(AccountRegistry session) {
		this.session = session;
	}

	public AccountRegistry getSession() {
		return session;
	}

	public abstract DialogContext createContext();

	public abstract PageHeader getHeader();

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}

	/** Tells the dialog that the model changed, so it checks and shows it again. */
	public void refresh() {
		for (Runnable listener : changeListeners) {
			listener.run();
		}
	}
}
