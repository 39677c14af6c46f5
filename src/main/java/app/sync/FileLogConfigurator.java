package app.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * Gives a named logger a log file of its own that rolls over by size: when the file would grow
 * past the limit it becomes name.minIndex, older files move up one index, and the one at
 * maxIndex is dropped. Configuring a name again points its logger at the new file.
 */
public final class FileLogConfigurator {

	private static final Logger log = LoggerFactory.getLogger(FileLogConfigurator.class);

	private static final Map<String, RollingFileLogger> loggers = new HashMap<String, RollingFileLogger>();

	private FileLogConfigurator() {
	}

	/**
	 * @param maxFileSize a size such as "4MB", "500KB" or a plain number of bytes
	 */
	public static synchronized Logger configure(String loggerName, String fileName, int minIndex, int maxIndex,
			String maxFileSize) {
		RollingFileLogger logger = loggers.get(loggerName);
		if (logger == null) {
			logger = new RollingFileLogger(loggerName);
			loggers.put(loggerName, logger);
		}
		logger.setTarget(new File(fileName), minIndex, maxIndex, parseSize(maxFileSize));
		return logger;
	}

	static long parseSize(String size) {
		String s = size.trim().toUpperCase(Locale.ROOT);
		long factor = 1;
		if (s.endsWith("KB")) {
			factor = 1024L;
		} else if (s.endsWith("MB")) {
			factor = 1024L * 1024;
		} else if (s.endsWith("GB")) {
			factor = 1024L * 1024 * 1024;
		}
		if (factor != 1) {
			s = s.substring(0, s.length() - 2).trim();
		}
		return Long.parseLong(s) * factor;
	}

	private static final class RollingFileLogger extends MarkerIgnoringBase {

		private static final long serialVersionUID = 1L;

		private File file;
		private int minIndex;
		private int maxIndex;
		private long maxSize;
		private PrintWriter out;
		private long size;

		RollingFileLogger(String name) {
			this.name = name;
		}

		synchronized void setTarget(File file, int minIndex, int maxIndex, long maxSize) {
			close();
			this.file = file;
			this.minIndex = minIndex;
			this.maxIndex = maxIndex;
			this.maxSize = maxSize;
		}

		private void close() {
			if (out != null) {
				out.close();
				out = null;
			}
		}

		private synchronized void write(String level, String message, Throwable t) {
			StringBuilder sb = new StringBuilder();
			sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date())).append(' ').append(level)
					.append(" [").append(Thread.currentThread().getName()).append("] ").append(name).append(" - ")
					.append(message).append(System.lineSeparator());
			if (t != null) {
				java.io.StringWriter trace = new java.io.StringWriter();
				t.printStackTrace(new PrintWriter(trace));
				sb.append(trace);
			}
			String text = sb.toString();
			long length = text.getBytes(StandardCharsets.UTF_8).length;
			try {
				if (out == null) {
					open();
				}
				if (size > 0 && size + length > maxSize) {
					close();
					rollOver();
					open();
				}
				out.print(text);
				out.flush();
				size += length;
			} catch (IOException e) {
				log.error("unable to write log file " + file, e);
			}
		}

		private void open() throws IOException {
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			size = file.length();
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
			out = new PrintWriter(writer);
		}

		private void rollOver() {
			File oldest = new File(file.getPath() + "." + maxIndex);
			if (oldest.exists()) {
				oldest.delete();
			}
			for (int i = maxIndex - 1; i >= minIndex; i--) {
				File from = new File(file.getPath() + "." + i);
				if (from.exists()) {
					from.renameTo(new File(file.getPath() + "." + (i + 1)));
				}
			}
			file.renameTo(new File(file.getPath() + "." + minIndex));
		}

		private void format(String level, String format, Object... args) {
			FormattingTuple tuple = MessageFormatter.arrayFormat(format, args);
			write(level, tuple.getMessage(), tuple.getThrowable());
		}

		@Override
		public boolean isTraceEnabled() {
			return false;
		}

		@Override
		public void trace(String msg) {
		}

		@Override
		public void trace(String format, Object arg) {
		}

		@Override
		public void trace(String format, Object arg1, Object arg2) {
		}

		@Override
		public void trace(String format, Object... arguments) {
		}

		@Override
		public void trace(String msg, Throwable t) {
		}

		@Override
		public boolean isDebugEnabled() {
			return false;
		}

		@Override
		public void debug(String msg) {
		}

		@Override
		public void debug(String format, Object arg) {
		}

		@Override
		public void debug(String format, Object arg1, Object arg2) {
		}

		@Override
		public void debug(String format, Object... arguments) {
		}

		@Override
		public void debug(String msg, Throwable t) {
		}

		@Override
		public boolean isInfoEnabled() {
			return true;
		}

		@Override
		public void info(String msg) {
			write("INFO", msg, null);
		}

		@Override
		public void info(String format, Object arg) {
			format("INFO", format, arg);
		}

		@Override
		public void info(String format, Object arg1, Object arg2) {
			format("INFO", format, arg1, arg2);
		}

		@Override
		public void info(String format, Object... arguments) {
			format("INFO", format, arguments);
		}

		@Override
		public void info(String msg, Throwable t) {
			write("INFO", msg, t);
		}

		@Override
		public boolean isWarnEnabled() {
			return true;
		}

		@Override
		public void warn(String msg) {
			write("WARN", msg, null);
		}

		@Override
		public void warn(String format, Object arg) {
			format("WARN", format, arg);
		}

		@Override
		public void warn(String format, Object... arguments) {
			format("WARN", format, arguments);
		}

		@Override
		public void warn(String format, Object arg1, Object arg2) {
			format("WARN", format, arg1, arg2);
		}

		@Override
		public void warn(String msg, Throwable t) {
			write("WARN", msg, t);
		}

		@Override
		public boolean isErrorEnabled() {
			return true;
		}

		@Override
		public void error(String msg) {
			write("ERROR", msg, null);
		}

		@Override
		public void error(String format, Object arg) {
			format("ERROR", format, arg);
		}

		@Override
		public void error(String format, Object arg1, Object arg2) {
			format("ERROR", format, arg1, arg2);
		}

		@Override
		public void error(String format, Object... arguments) {
			format("ERROR", format, arguments);
		}

		@Override
		public void error(String msg, Throwable t) {
			write("ERROR", msg, t);
		}
	}
}
