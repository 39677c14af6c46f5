package app.sync;

/**
 * Platform details from system properties and the Runtime, for JVMs without JMX.
 */
class BasicPlatformInfo {

	private BasicPlatformInfo() {
	}

	static String describe() {
		Runtime runtime = Runtime.getRuntime();
		StringBuilder sb = new StringBuilder();
		sb.append("OS: ").append(System.getProperty("os.name")).append(' ')
				.append(System.getProperty("os.version")).append(" (").append(System.getProperty("os.arch"))
				.append(")\n");
		sb.append("Java: ").append(System.getProperty("java.version")).append(", ")
				.append(System.getProperty("java.vendor")).append('\n');
		sb.append("Processors: ").append(runtime.availableProcessors()).append('\n');
		sb.append("Memory: ").append(TimeFormat.formatSize(runtime.totalMemory() - runtime.freeMemory()))
				.append(" used, ").append(TimeFormat.formatSize(runtime.totalMemory())).append(" allocated, ")
				.append(TimeFormat.formatSize(runtime.maxMemory())).append(" max\n");
		sb.append("Threads: ").append(Thread.activeCount()).append('\n');
		return sb.toString();
	}
}
