package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Addresses of the content servers. Each can be set through a system property of the same name;
 * MIRROR_HOSTS takes a comma-separated list.
 */
public final class ServerConfig {

	public static final String SHARED_PREFIX = System.getProperty("SHARED_PREFIX", "https://share.storage.example/");

	/** Base URLs (scheme and host) of the HTTP mirrors that serve file blocks, in order of preference. */
	public static final List<String> MIRROR_HOSTS = parseHosts(
			System.getProperty("MIRROR_HOSTS", "https://mirror1.storage.example,https://mirror2.storage.example"));

	private ServerConfig() {
	}

	private static List<String> parseHosts(String hosts) {
		List<String> result = new ArrayList<String>();
		for (String host : hosts.split(",")) {
			if (!host.trim().isEmpty())
				result.add(host.trim());
		}
		return Collections.unmodifiableList(result);
	}
}
