// Stand-in for the NAS device (a host that can't be had here): answers the discovery browse on
// 224.0.0.1:4448, or on the host:port of the discovery.address property, and the library's
// msgpack-rpc calls on RPC_PORT (log-in, capabilities, file I/O on a local folder, host name, its
// info, its one volume (the folder), its one user (the owner) and the owner's shares), so
// the device library runs against this machine. With joinRelay (run alone: when the relay.address
// property, host:port, is set; relay.session gives the session, default 1) it is also reached from
// outside through a relay: DeviceTunnelStandIn serves its tunnel end.
package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.client.discovery.messages.InfoMessage;
import com.lanladex.roof.client.remoteaccess.tunnel.DeviceTunnelStandIn;
import com.lanladex.roof.client.rpc.RoofMessagePack;
import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.exception.ExceptionFactory;
import com.lanladex.roof.nas_config.Through;

import app.sync.Charsets;
import app.sync.DeviceType;
import app.sync.Digest;
import app.sync.TimeFormat;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.DatagramChannel;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.OioDatagramChannelFactory;
import org.msgpack.packer.BufferPacker;
import org.msgpack.rpc.loop.netty.MessagePackEncoder;
import org.msgpack.rpc.loop.netty.MessagePackStreamDecoder;
import org.msgpack.type.Value;

public class NasDeviceStandIn {

	public static final DeviceId ID = new DeviceId(0x4e4153, 1, 0);
	static final String[] CAPABILITIES = { "com.lacie.system.fileio.v0", "com.lacie.nas_config.Network.v1" };

	private final RoofMessagePack messagePack = new RoofMessagePack();
	private final File root;
	private final String user;
	private final String password;
	volatile String name;
	private volatile boolean relayed;
	private final AtomicInteger ids = new AtomicInteger();
	private final Map<Integer, List<File>> enumerations = new HashMap<Integer, List<File>>();
	private final Map<Integer, RandomAccessFile> handles = new HashMap<Integer, RandomAccessFile>();
	private ServerBootstrap server;
	private Channel serverChannel;
	private DatagramChannel discovery;

	/** A device named name whose files are those under root, its owner logging in with user and password. */
	public NasDeviceStandIn(File root, String name, String user, String password) {
		this.root = root;
		this.name = name;
		this.user = user;
		this.password = password;
	}

	/** java -cp ... com.lanladex.roof.client.discovery.NasDeviceStandIn FOLDER [NAME USER PASSWORD] */
	public static void main(String[] args) throws Exception {
		NasDeviceStandIn device = new NasDeviceStandIn(new File(args[0]), args.length > 1 ? args[1] : "nas",
				args.length > 2 ? args[2] : "admin", args.length > 3 ? args[3] : "admin");
		device.start();
		String relay = System.getProperty("relay.address");
		if (relay != null) {
			String[] a = relay.split(":");
			device.joinRelay(new InetSocketAddress(a[0], Integer.parseInt(a[1])), Long.getLong("relay.session", 1));
		}
	}

	/** Joins the relay's session, where the device's tunnel end (with a key of its own) serves a client. */
	public void joinRelay(InetSocketAddress relay, long session) throws Exception {
		new DeviceTunnelStandIn(ID, name, DeviceTunnelStandIn.newKey(name)).join(relay, session);
		relayed = true;
	}

	public void start() throws Exception {
		server = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
				Executors.newCachedThreadPool()));
		server.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new MessagePackStreamDecoder(messagePack), new MessagePackEncoder(messagePack),
						new RpcHandler());
			}
		});
		serverChannel = server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Capabilities.RPC_PORT));

		ConnectionlessBootstrap udp = new ConnectionlessBootstrap(new OioDatagramChannelFactory(Executors.newCachedThreadPool()));
		udp.setOption("reuseAddress", true);
		udp.setOption("bufferFactory", new HeapChannelBufferFactory(ByteOrder.LITTLE_ENDIAN));
		udp.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new DiscoveryDecoder(), new DiscoveryEncoder(), new BrowseHandler());
			}
		});
		if (group().getAddress().isMulticastAddress()) {
			discovery = (DatagramChannel) udp.bind(new InetSocketAddress(group().getPort()));
			discovery.joinGroup(group().getAddress()).await();
			sendInfo((short) 0, group());
		} else {
			discovery = (DatagramChannel) udp.bind(group());
		}
	}

	public void stop() {
		discovery.close().awaitUninterruptibly();
		serverChannel.close().awaitUninterruptibly();
		server.releaseExternalResources();
	}

	/** Where the program's browses go: the link-local group, or the discovery.address property's host:port. */
	private static InetSocketAddress group() throws Exception {
		String[] address = System.getProperty("discovery.address", "224.0.0.1:4448").split(":");
		return new InetSocketAddress(InetAddress.getByName(address[0]), address.length > 1 ? Integer.parseInt(address[1]) : 4448);
	}

	void sendInfo(short sequence, SocketAddress to) throws Exception {
		DiscoveryMessage m = new DiscoveryMessage(new HostId(ID), sequence);
		m.addMessage(new InfoMessage(new DeviceInfo[] { new DeviceInfo(DeviceType.NAS, name, ID) }));
		Channels.write(discovery, m, to);
	}

	/** Answers every other host's browse with this device's info. */
	private class BrowseHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			DiscoveryMessage m = (DiscoveryMessage) e.getMessage();
			for (Object msg : m.getMessages()) {
				if (msg instanceof BrowseMessage && !m.getHostId().equals(new HostId(ID))) {
					sendInfo(m.getSequenceNumber(), group().getAddress().isMulticastAddress() ? group() : e.getRemoteAddress());
				}
			}
		}
	}

	/** Answers [0, id, "index:capability.method", params] with [1, id, error code or nil, result]. */
	private class RpcHandler extends SimpleChannelUpstreamHandler {
		private boolean loggedIn;

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			Value[] req = ((Value) e.getMessage()).asArrayValue().getElementArray();
			String method = req[2].asRawValue().getString();
			Value[] p = req[3].asArrayValue().getElementArray();
			Object result = null;
			Integer error = null;
			try {
				// infos and volumes both name their call get_infos
				result = call(method.contains(".volumesfileio.") ? "volumes"
						: method.substring(method.lastIndexOf(method.indexOf('.') < 0 ? ':' : '.') + 1), p);
			} catch (DeviceError de) {
				error = de.code;
			}
			BufferPacker pk = messagePack.createBufferPacker();
			pk.writeArrayBegin(4).write(1).write(req[1]);
			if (error == null) {
				pk.writeNil();
			} else {
				pk.write(error.intValue());
			}
			if (result instanceof List && !((List<?>) result).isEmpty() && ((List<?>) result).get(0) instanceof File) {
				writeAttributes(pk, (List<?>) result);
			} else if (result instanceof File) {
				writeAttributes(pk, (File) result);
			} else {
				pk.write(result);
			}
			pk.writeArrayEnd();
			e.getChannel().write(pk.toByteArray());
		}

		private Object call(String method, Value[] p) throws Exception {
			if (method.equals("authenticate")) {
				Digest digest = new Digest();
				byte[] hex = password.getBytes(Charsets.UTF_8);
				digest.update(hex, 0, hex.length);
				byte[] hash = new byte[digest.getDigestSize()];
				digest.doFinal(hash, 0);
				loggedIn = p[0].asRawValue().getString().equals(user) && Arrays.equals(p[1].asRawValue().getByteArray(),
						PasswordTemplate.obfuscate(user, TimeFormat.toHexString(hash)));
				return loggedIn;
			}
			// an interface is made before the log-in; its calls need the log-in
			if (!loggedIn && !method.equals("capabilities") && !method.equals("instantiate")) {
				throw new DeviceError(ExceptionFactory.AUTHENTICATION_ERROR);
			}
			switch (method) {
			case "capabilities":
				return CAPABILITIES;
			case "instantiate":
				return ids.incrementAndGet();
			case "get_hostname":
				return name;
			case "set_hostname":
				name = p[1].asRawValue().getString();
				return null;
			case "get_infos": // GeneralInfo: friendly name, product, product id, registration id (none)
				return Arrays.asList(name, "NAS", "nas", "");
			case "volumes": // VolumesFileIO of its one volume, the folder: URI, total and used size
				return Arrays.asList(Arrays.asList(root.toURI().toString(), root.getTotalSpace(),
						root.getTotalSpace() - root.getUsableSpace()));
			case "resolveURI":
				return path(new File(new URI(p[1].asRawValue().getString())));
			case "get_welcome_done":
				return true;
			case "get_remote_access_status": // on once it has joined a relay
				return relayed;
			case "mySelf": // SimpleUser: the owner, who is its admin
				return Arrays.asList(user, true);
			case "nb_users":
				return 1;
			case "list_users": // User: id and login of its one user, the owner
				return Arrays.asList(Arrays.asList(1, user));
			case "myShares": // ShareAccessThrough: each folder of the volume is a share open to every user, so the owner reaches it as public
				List<Object> shares = new ArrayList<Object>();
				for (File share : root.listFiles(File::isDirectory)) {
					shares.add(Arrays.asList(Arrays.asList(share.getName()), Through.PUBLIC.getCode()));
				}
				return shares;
			case "exists":
				return file(p[1]).exists();
			case "enumerateChildren":
				File[] children = existing(p[1]).listFiles();
				int id = ids.incrementAndGet();
				enumerations.put(id, new ArrayList<File>(Arrays.asList(children)));
				return id;
			case "getNextChildrenWithAttributes":
			case "getNextChildren":
				List<File> left = enumerations.get(p[1].asIntegerValue().getInt());
				List<File> batch = new ArrayList<File>(left.subList(0, Math.min(left.size(), p[2].asIntegerValue().getInt())));
				left.removeAll(batch);
				if (method.equals("getNextChildren")) {
					List<String> names = new ArrayList<String>();
					for (File f : batch) {
						names.add(path(f));
					}
					return names;
				}
				return batch;
			case "closeEnumeration":
				enumerations.remove(p[1].asIntegerValue().getInt());
				return null;
			case "createFile":
			case "createFolder":
				File made = new File(existing(p[1]), p[2].asRawValue().getString());
				if (!(method.equals("createFile") ? made.createNewFile() : made.mkdir())) {
					throw new DeviceError(ExceptionFactory.ACCESS_DENIED);
				}
				return path(made);
			case "getAttributes":
				return existing(p[1]);
			case "move":
				File from = existing(p[1]);
				String parent = p[2].asRawValue().getString();
				String newName = p[3].asRawValue().getString();
				File to = new File(parent.isEmpty() ? from.getParentFile() : existing(p[2]), newName.isEmpty() ? from.getName() : newName);
				if (to.exists() || !from.renameTo(to)) {
					throw new DeviceError(ExceptionFactory.ACCESS_DENIED);
				}
				return path(to);
			case "deleteAll":
				try (Stream<Path> tree = Files.walk(existing(p[1]).toPath())) {
					tree.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				}
				return null;
			case "open":
				int mode = p[2].asIntegerValue().getInt();
				RandomAccessFile raf = new RandomAccessFile(existing(p[1]), mode % 2 == 0 ? "rw" : "r");
				int handle = ids.incrementAndGet();
				handles.put(handle, raf);
				return handle;
			case "getContentSize":
				return handle(p[1]).length();
			case "read":
				RandomAccessFile in = handle(p[1]);
				in.seek(p[2].asIntegerValue().getLong());
				byte[] buf = new byte[(int) Math.max(0, Math.min(p[3].asIntegerValue().getInt(), in.length() - in.getFilePointer()))];
				in.readFully(buf);
				return ByteBuffer.wrap(buf);
			case "write":
				RandomAccessFile out = handle(p[1]);
				out.seek(p[2].asIntegerValue().getLong());
				out.write(p[3].asRawValue().getByteArray());
				return null;
			case "close":
				handle(p[1]).close();
				handles.remove(p[1].asIntegerValue().getInt());
				return null;
			default:
				throw new DeviceError(ExceptionFactory.ERROR);
			}
		}
	}

	/** FileAttributes as its @Message fields: id (the path), name, type, size, creation and modification. */
	private void writeAttributes(BufferPacker pk, List<?> files) throws Exception {
		pk.writeArrayBegin(files.size());
		for (Object o : files) {
			writeAttributes(pk, (File) o);
		}
		pk.writeArrayEnd();
	}

	private void writeAttributes(BufferPacker pk, File f) throws Exception {
		pk.writeArrayBegin(6).write(path(f)).write(f.getName()).write(f.isDirectory() ? 1 : 2).write(f.length())
				.write(f.lastModified()).write(f.lastModified()).writeArrayEnd();
	}

	private String path(File f) {
		String path = f.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
		return path.isEmpty() ? "/" : path;
	}

	private File file(Value path) throws Exception {
		File f = new File(root, path.asRawValue().getString()).getCanonicalFile();
		if (!f.getPath().startsWith(root.getCanonicalPath())) {
			throw new DeviceError(ExceptionFactory.ACCESS_DENIED);
		}
		return f;
	}

	private File existing(Value path) throws Exception {
		File f = file(path);
		if (!f.exists()) {
			throw new DeviceError(ExceptionFactory.DOES_NOT_EXIST);
		}
		return f;
	}

	private RandomAccessFile handle(Value handle) throws DeviceError {
		RandomAccessFile raf = handles.get(handle.asIntegerValue().getInt());
		if (raf == null) {
			throw new DeviceError(ExceptionFactory.INVALID_HANDLE);
		}
		return raf;
	}

	private static class DeviceError extends Exception {
		final int code;

		DeviceError(int code) {
			this.code = code;
		}
	}
}
