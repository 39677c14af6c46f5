package com.lanladex.roof.remoteaccess;

import com.lanladex.roof.exception.RoofException;

/**
 * Told when the connection to a device fails.
 */
public interface IConnectionListener {
	void connectionError(RoofException e);
}
