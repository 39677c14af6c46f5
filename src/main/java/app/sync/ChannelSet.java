package app.sync;

/**
 * The channels that run uploads, one upload at a time.
 */
public interface ChannelSet {

	/**
	 * The upload running now; null when none is.
	 */
	DownloadState2 getCurrent();
}
