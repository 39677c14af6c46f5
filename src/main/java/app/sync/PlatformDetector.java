/*
 * Chooses once, at class load, between a JMX-based and a basic platform description. The choice
 * depends on whether javax.management.MBeanServer can be loaded.
 */
package app.sync;

public class PlatformDetector {
	private static final boolean jmxAvailable;
	static {
		boolean jmx;
		try {
			Class.forName("javax.management.MBeanServer");
			jmx = true;
		} catch (ClassNotFoundException e) {
			jmx = false;
		}
		jmxAvailable = jmx;
	}
	
	public static String describePlatform() {
		if (jmxAvailable)
			return JmxPlatformInfo.describe();
		else
			return BasicPlatformInfo.describe();
	}
}
