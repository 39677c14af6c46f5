package app.sync;

/**
 * The server's company service, reached over the program's connection to the server: it lists the
 * groups of a company with the storage they use.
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

	private void ensureOnline() throws ConversionAbort {
		ConnectionStatus status = connection.getStatus();
		if (!status.isOnline()) {
			ConversionAbort abort = new ConversionAbort();
			abort.initCause(new java.net.ConnectException("No connection to the server (" + status + ")"));
			throw abort;
		}
	}
}
