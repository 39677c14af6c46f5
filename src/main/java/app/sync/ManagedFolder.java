package app.sync;

/**
 * A container whose files are looked after by a manager: a file there that the user may write but
 * whose content state is unclear is registered with the manager.
 */
public interface ManagedFolder {

	Manager getManager();

	/** Looks after the files of a managed folder. */
	interface Manager {
		void register(FileElement file);
	}
}
