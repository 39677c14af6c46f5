package app.sync;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

/**
 * An operation on a company, its groups or its admins that the server carries out. perform()
 * first makes the part of the change that needs the user's own keys (change()), then sends the
 * operation over the program's connection to the server and waits for the answer. An error answer
 * ends the operation as failed, with the server's error as the cause of the CancelException.
 */
abstract class CompanyOperation extends FolderOperation {
	/** How long the server's answer is waited for. */
	private static final int ANSWER_TIMEOUT = 60000;

	protected CompanyOperation(ChildKey rootKey, ChildKey... lockedKeys) {
		super(rootKey, lockedKeys);
	}

	/** The change made here before the server is asked; by default none. */
	protected void change() throws CancelException {
	}

	@Override
	protected void perform() throws CancelException {
		change();
		SharedProxy proxy = SharedProxy.getInstance();
		ConnectionStatus status = proxy.getStatus();
		if (!status.isOnline()) {
			throw new CancelException(new ConnectException("No connection to the server (" + status + ")"));
		}
		BlockingResult<Void> answer = new BlockingResult<Void>();
		proxy.send(new CompanyOperationMessage(this), answer);
		try {
			answer.awaitWithTimeout(ANSWER_TIMEOUT);
		} catch (TimeoutException e) {
			throw new CancelException(e);
		} catch (IndexException e) {
			throw new CancelException(e);
		}
	}
}
