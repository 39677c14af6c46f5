package app.sync;

import java.util.List;

/**
 * The transfer states that handle one element.
 */
public class TransferGroup {

	private final List<DownloadState2> handlers;

	/**
	 * @param handlers the live list of the states, kept by whoever routes the transfers.
	 */
	public TransferGroup(List<DownloadState2> handlers) {
		this.handlers = handlers;
	}

	public List<DownloadState2> getHandlers() {
		return handlers;
	}
}
