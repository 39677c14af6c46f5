package com.lanladex.roof.capabilities;

/**
 * Holds native resources that are freed by disposeNative.
 */
public interface IDisposable {
	void disposeNative();
}
