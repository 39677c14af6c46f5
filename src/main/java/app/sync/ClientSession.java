package app.sync;

import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The windows' session on one display: the display whose shells are released when the session
 * ends.
 */
class ClientSession {

	static final Logger log = LoggerFactory.getLogger(ClientSession.class);

	final Display display;

	ClientSession(Display display) {
		this.display = display;
	}

	/** The program's services that the windows work with. */
	AppContext2 getClient() {
		return AppContext3.getInstance();
	}
}
