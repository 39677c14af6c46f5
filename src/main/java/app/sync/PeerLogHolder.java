/*
 * Holds only a static SLF4J logger named after this class.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeerLogHolder {
	private static final Logger log =
			LoggerFactory
			.getLogger(PeerLogHolder.class);
}
