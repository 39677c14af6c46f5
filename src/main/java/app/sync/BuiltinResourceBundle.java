package app.sync;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The messages built into the program: the properties resource {@code name + suffix + ".properties"}
 * on the class path, read as UTF-8. A missing resource fails with an IOException.
 */
class BuiltinResourceBundle extends ResourceBundle {

	private final Properties entries = new Properties();

	BuiltinResourceBundle(String suffix, String name) throws IOException {
		String resource = name + suffix + ".properties";
		InputStream in = BuiltinResourceBundle.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) {
			throw new FileNotFoundException(resource);
		}
		try {
			entries.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	@Override
	protected Object handleGetObject(String key) {
		return entries.getProperty(key);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Enumeration<String> getKeys() {
		return (Enumeration) Collections.enumeration(entries.stringPropertyNames());
	}
}
