package com.lanladex.loader2.service;

import java.io.IOException;

/**
 * What the loader knows about the running program: its build name and version, the system it
 * runs on, its stored properties, whether it is online, and its updates. The program's start
 * supplies the implementation.
 */
public interface IApplicationInfo {
	String getCompilationName();
	String getVersion();
	ESystem getSystem();
	/**
	 * The stored value, or null when the property is not set.
	 */
	String getProperty(String name);
	void saveProperty(String name, String value);
	boolean isOnline();
	/**
	 * The update the loader found while starting, or null.
	 */
	IUpdater getInitialUpdater();
	/**
	 * Asks for a newer version: null when none is to be installed now.
	 */
	IUpdater checkUpdate() throws IOException, InterruptedException, AlreadyUptoDateException;
}
