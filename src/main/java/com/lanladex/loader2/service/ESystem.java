package com.lanladex.loader2.service;

/**
 * The operating system the program runs on.
 */
public enum ESystem {
	XP, VISTA, WINDOWS, OSX, LINUX, OTHER;

	/**
	 * Tells the system from the os.name property.
	 */
	public static ESystem guess() {
		String name = System.getProperty("os.name", "");
		if (name.startsWith("Windows")) {
			if (name.equals("Windows XP")) {
				return XP;
			} else if (name.equals("Windows Vista")) {
				return VISTA;
			}
			return WINDOWS;
		} else if (name.startsWith("Mac")) {
			return OSX;
		} else if (name.startsWith("Linux")) {
			return LINUX;
		}
		return OTHER;
	}
}
