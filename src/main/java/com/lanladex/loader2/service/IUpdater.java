package com.lanladex.loader2.service;

/**
 * An update being fetched and installed by the loader.
 */
public interface IUpdater {
	/**
	 * True for an update started on request rather than by the scheduled check.
	 */
	boolean isAdhoc();
	/**
	 * Runs the listener once the update is finished.
	 */
	void setFinishedListener(Runnable listener);
}
