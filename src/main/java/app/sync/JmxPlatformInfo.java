package app.sync;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;

/**
 * Platform details from the JVM's management beans: system, runtime, memory and threads.
 */
class JmxPlatformInfo {

	private JmxPlatformInfo() {
	}

	static String describe() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
		MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		MemoryUsage heap = memory.getHeapMemoryUsage();
		MemoryUsage nonHeap = memory.getNonHeapMemoryUsage();

		StringBuilder sb = new StringBuilder();
		sb.append("OS: ").append(os.getName()).append(' ').append(os.getVersion()).append(" (")
				.append(os.getArch()).append(")\n");
		sb.append("Processors: ").append(os.getAvailableProcessors()).append(", load average: ")
				.append(os.getSystemLoadAverage()).append('\n');
		sb.append("VM: ").append(runtime.getVmName()).append(' ').append(runtime.getVmVersion()).append(", ")
				.append(runtime.getVmVendor()).append(", up ").append(TimeFormat.formatDuration(runtime.getUptime()))
				.append('\n');
		sb.append("Heap: ").append(TimeFormat.formatSize(heap.getUsed())).append(" used, ")
				.append(TimeFormat.formatSize(heap.getCommitted())).append(" committed, ")
				.append(TimeFormat.formatSize(heap.getMax())).append(" max\n");
		sb.append("Non-heap: ").append(TimeFormat.formatSize(nonHeap.getUsed())).append(" used, ")
				.append(TimeFormat.formatSize(nonHeap.getCommitted())).append(" committed\n");
		sb.append("Threads: ").append(threads.getThreadCount()).append(" live, ")
				.append(threads.getDaemonThreadCount()).append(" daemon, ").append(threads.getPeakThreadCount())
				.append(" peak\n");
		return sb.toString();
	}
}
