package com.lanladex.roof.client.remoteaccess.muxer;

/**
 * Result codes of the muxer control messages; a code is the constant's ordinal.
 */
enum Status {
	OK, GENERIC_ERROR
}
