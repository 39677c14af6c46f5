package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The typed commands as their users type them: each test starts the program (Main, in a process
 * of its own, on the tests' display) with the command words, reads what it prints until the line
 * looked for, and ends it.
 */
class CommandStartTest {

	@TempDir
	Path data;

	/** The data folder of the storage service's stand-in, which serves all tests of this JVM. */
	@TempDir
	static Path service;

	@Test
	void helpListsTheSessionCommands() throws Exception {
		String out = start("Type 'help COMMAND'", "help");
		for (String name : new String[] { "login", "logout", "currentUser", "listContacts", "setInrate", "setOutrate",
				"limitOutrate", "enableStatusServer", "disableStatusServer", "statusServerAddress", "restartOnUpdate",
				"clearCache", "pathConfig", "listGroups", "getQuota", "showSettings", "addFile", "changeDate" }) {
			assertTrue(out.contains("\n" + name + "\n"), out);
		}
	}

	@Test
	void loginWithoutPasswordPrintsTheUsage() throws Exception {
		String out = start("Arguments Missing", "login", "alice");
		assertTrue(out.contains("Arguments Missing, usage: login <user> <password> [enableautologin]"), out);
	}

	@Test
	void loginFailsWithTheProgramsErrorWhenNoServerAnswers() throws Exception {
		Files.write(data.resolve("application.properties"),
				"serverAddresses.proxy=a/127.0.0.1\nserver.proxy.allowedport=443\n".getBytes(StandardCharsets.ISO_8859_1));
		String out = start("login failed", "login", "alice", "secret");
		assertTrue(out.contains("login failed, No connection to the server"), out);
	}

	@Test
	void listContactsWithoutLoginReportsNotLoggedIn() throws Exception {
		String out = start("listContacts failed", "listContacts");
		assertTrue(out.contains("listContacts failed, No user is logged in"), out);
	}

	@Test
	void currentUserWithoutLoginSaysSo() throws Exception {
		String out = start("No user logged in", "currentUser");
		assertTrue(out.contains("No user logged in"), out);
	}

	@Test
	void logoutWithoutLoginSaysSo() throws Exception {
		String out = start("logout failed", "logout");
		assertTrue(out.contains("Not logged in\nlogout failed, No user is logged in"), out);
	}

	@Test
	void settingsCommandsAskForALoginOnlyWhereTheyNeedOne() throws Exception {
		String out = start("RestartOnUpdate set to", "setInrate", "50", "restartOnUpdate", "true");
		assertTrue(out.contains("setInrate failed, No current user is logged in."), out);
		assertTrue(out.contains("RestartOnUpdate set to true"), out);
		assertFalse(out.contains("restartOnUpdate failed"), out);
	}

	@Test
	void restartOnUpdateWithoutItsFlagPrintsTheUsage() throws Exception {
		String out = start("Arguments Missing", "restartOnUpdate");
		assertTrue(out.contains("Arguments Missing, usage: restartOnUpdate true|false"), out);
	}

	@Test
	void listGroupsWithoutLoginReportsNotLoggedIn() throws Exception {
		String out = start("listGroups failed", "listGroups");
		assertTrue(out.contains("listGroups failed, No user is logged in"), out);
	}

	@Test
	void getQuotaWithoutLoginReportsNotLoggedIn() throws Exception {
		String out = start("getQuota failed", "getQuota");
		assertTrue(out.contains("getQuota failed, No user is logged in"), out);
	}

	@Test
	void showSettingsAsksForALogin() throws Exception {
		String out = start("showSettings failed", "showSettings");
		assertTrue(out.contains("showSettings failed, No current user is logged in."), out);
	}

	@Test
	void addFileOfAFileWithoutLoginReportsNotLoggedIn() throws Exception {
		Path file = Files.write(data.resolve("test.mp3"), new byte[] { 1, 2, 3 });
		String out = start("addFile failed", "addFile", file.toString(), "Music");
		assertTrue(out.contains("addFile failed, No user is logged in"), out);
	}

	@Test
	void changeDateWithoutLoginReportsNotLoggedIn() throws Exception {
		String out = start("changeDate failed", "changeDate", "Music/test.mp3", "1000");
		assertTrue(out.contains("changeDate failed, No user is logged in"), out);
	}

	@Test
	void changeDateWithoutItsDatePrintsTheUsage() throws Exception {
		String out = start("Arguments Missing", "changeDate", "Music/test.mp3");
		assertTrue(out.contains("Arguments Missing, usage: changeDate path dateInMS"), out);
	}

	@Test
	void statusServerAddressReportsWhereEnableStatusServerListens() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String out = start("\n127.0.0.1:" + port + "\n", "enableStatusServer", "127.0.0.1", String.valueOf(port),
				"statusServerAddress");
		assertTrue(out.contains("Status server configured to listen on 127.0.0.1:" + port), out);
		assertTrue(out.contains("\n127.0.0.1:" + port + "\n"), out);
	}

	/** The storage service's stand-in (alice/secret, bob/pw), the program's settings pointing at it. */
	private StorageServiceStandIn standIn() throws Exception {
		StorageServiceStandIn server = ElementRequestTest.standIn(service);
		Files.write(data.resolve("application.properties"),
				"serverAddresses.proxy=a/127.0.0.1\nserver.proxy.allowedport=8443\n".getBytes(StandardCharsets.ISO_8859_1));
		return server;
	}

	@Test
	void loginAgainstTheStorageServiceThenLogout() throws Exception {
		standIn();
		String out = start("No user logged in", "login", "alice", "secret", "enableautologin", "currentUser", "listContacts",
				"listGroups", "logout", "currentUser");
		assertInOrder(out, "Logged in as alice\n", "Current user: alice\n", "No contact found.\n", "No group found.\n", "Logged out\n",
				"No user logged in");
		Properties sessions = new Properties();
		try (java.io.InputStream in = Files.newInputStream(service.resolve("service/sessions.properties"))) {
			sessions.load(in);
		}
		assertEquals("true", sessions.getProperty("alice@" + java.net.InetAddress.getLocalHost().getHostName() + ".autoLogin"));
	}

	/** The lines stand in the output in this order, maybe with the program's log lines between them. */
	private static void assertInOrder(String out, String... lines) {
		int at = 0;
		for (String line : lines) {
			at = out.indexOf(line, at);
			assertTrue(at >= 0, line + " in " + out);
		}
	}

	@Test
	void aWrongPasswordIsTheLoginsRefusal() throws Exception {
		standIn();
		String out = start("login failed", "login", "alice", "wrong");
		assertTrue(out.contains("login failed, Wrong user name or password"), out);
	}

	@Test
	void settingsCommandsOnceLoggedIn() throws Exception {
		standIn();
		String out = start("Restart on update", "login", "alice", "secret", "enableautologin", "setInrate", "50", "setOutrate", "40",
				"limitOutrate", "true", "showSettings");
		assertInOrder(out, "setInrate successfully executed.\n", "setOutrate successfully executed.\n", "limitOutrate successfully executed.\n");
		assertTrue(out.contains("Outgoing traffic limit: 40 KB/s"), out);
	}

	/**
	 * addFile stores the file's content and element with the stand-in (the same name again is a new
	 * revision of that file, as addFile asks), changeDate dates it, and the quota counts it.
	 */
	@Test
	void addFileStoresTheContentAndTheQuotaCountsIt() throws Exception {
		StorageServiceStandIn server = standIn();
		Path notes = Files.write(data.resolve("notes.txt"), "hello".getBytes(StandardCharsets.UTF_8));
		Path todo = Files.write(data.resolve("todo.txt"), "buy milk".getBytes(StandardCharsets.UTF_8));
		String out = start("13 B used of 5 GB", "login", "alice", "secret", "enableautologin", "getQuota", "/", "addFile",
				notes.toString(), "/", "addFile", todo.toString(), "/", "addFile", notes.toString(), "/", "changeDate", "/todo.txt",
				"86400000", "getQuota");
		assertTrue(out.contains("0 B used of 5 GB"), out);
		Matcher ids = Pattern.compile("Uploaded file (\\S+), got identifier (\\S+)").matcher(out);
		List<String> files = new ArrayList<String>();
		while (ids.find()) {
			files.add(ids.group(1) + " " + ids.group(2));
		}
		assertEquals(3, files.size(), out);
		assertEquals(files.get(0), files.get(2));
		assertTrue(out.contains("changeDate successfully executed."), out);
		assertTrue(out.contains("13 B used of 5 GB"), out);
		FileElement todoFile = (FileElement) server.load(ChildKey.parse(files.get(1).split(" ")[1])).toResult();
		assertEquals("todo.txt", todoFile.getName().getName());
		assertEquals(86400000L, todoFile.getModifiedDate());
		FileHash hash = FileHash.read(ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(todo))));
		assertArrayEquals(Files.readAllBytes(todo), server.chunk(hash));
	}

	/** The tests' class path: the JVM's, and that of a launcher's own class loader if it has one. */
	private static String classPath() throws Exception {
		StringBuilder path = new StringBuilder(System.getProperty("java.class.path"));
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader instanceof URLClassLoader) {
			for (URL url : ((URLClassLoader) loader).getURLs()) {
				path.append(File.pathSeparatorChar).append(new File(url.toURI()));
			}
		}
		return path.toString();
	}

	/** Runs the program with the words until it prints the text (at most a minute) and returns its output. */
	private String start(String until, String... words) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", classPath(),
				"-D" + PathConfig.BASE_PATH + "=" + data, Main.class.getName()));
		command.addAll(Arrays.asList(words));
		Process program = new ProcessBuilder(command).redirectErrorStream(true).start();
		StringBuffer out = new StringBuffer();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(program.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					out.append(line).append('\n');
				}
			} catch (java.io.IOException e) {
				// the program has ended
			}
		});
		reader.start();
		try {
			long end = System.currentTimeMillis() + 60000;
			while (out.indexOf(until) < 0 && program.isAlive() && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			Thread.sleep(300);
		} finally {
			program.destroy();
			program.waitFor();
			reader.join(5000);
		}
		return out.toString();
	}
}
