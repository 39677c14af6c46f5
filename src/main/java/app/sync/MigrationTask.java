package app.sync;

/**
 * The server's company service, reached over the program's connection to the server: it lists the
 * groups of a company with the storage they use, and renames a company that has no element yet.
 */
public class MigrationTask {

	private final SharedProxy connection;

	public MigrationTask(SharedProxy connection) {
		this.connection = connection;
	}

	/**
	 * Asks for the groups of the company, from the marker on; the reply fills target (keys, members,
	 * counts and quotas), or its error fails it.
	 *
	 * @throws ConversionAbort if there is no connection to the server to send the request on
	 */
	public void fill(KeyListResponse target, CompanyName company, FileMarker filter) throws ConversionAbort {
		ensureOnline();
		connection.send(new CompanyMessage(company, filter), target);
	}

	/**
	 * Asks the server to rename the company that is known by oldName only; once it has, the name
	 * index of the session's account knows the company by newName, and result completes. The
	 * server's refusal fails result.
	 *
	 * @throws ConversionAbort if there is no connection to the server to send the request on
	 */
	public void rename(VoidFutureList result, CompanyName oldName, CompanyName newName, Session2 session)
			throws ConversionAbort {
		ensureOnline();
		connection.send(new CompanyRenameMessage(oldName, newName, session),
				new Renamed(result, session.getRepository().getNameIndex(), oldName, newName));
	}

	/** Receives the reply of a rename: moves the name in the index, then completes the result. */
	private static final class Renamed extends BlockingResult<Void> implements VoidFutureContainer {

		private final VoidFutureList result;
		private final CompanyNameIndex index;
		private final CompanyName oldName;
		private final CompanyName newName;

		Renamed(VoidFutureList result, CompanyNameIndex index, CompanyName oldName, CompanyName newName) {
			this.result = result;
			this.index = index;
			this.oldName = oldName;
			this.newName = newName;
		}

		@Override
		public void clear() {
			index.rename(oldName, newName);
			result.clear();
		}

		@Override
		public void setError(IndexException error) {
			result.setError(error);
		}
	}

	private void ensureOnline() throws ConversionAbort {
		ConnectionStatus status = connection.getStatus();
		if (!status.isOnline()) {
			ConversionAbort abort = new ConversionAbort();
			abort.initCause(new java.net.ConnectException("No connection to the server (" + status + ")"));
			throw abort;
		}
	}
}
