/*
 * Represents one storage device as a root node in the item tree, and its children are the root
 * folders of its shares. It wraps a persistent DeviceDescriptor, a DeviceConnection and an
 * ICapabilities object, which share one executor and authentication provider. Device interfaces
 * are taken from an override map first and from the capabilities otherwise. Connection errors,
 * status changes and settings changes lead to reconnect or initShares, which hand work to the
 * executor through task and callback objects, and changes are announced to listeners through
 * fireEvent. Reconnect behaviour comes from a ReconnectPolicy in the registry when one is
 * registered.
 */
package app.sync;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.remoteaccess.DeviceLocallyAvailableException;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node that contains DeviceShare
 */
public class RoofDevice extends BaseNode implements IConnectionListener,
		ProcessingTarget, StorageInfoProvider {

	static final Logger log = LoggerFactory.getLogger(RoofDevice.class);
	public static final NodeRef devicesRoot;
	public static final String waitSuffix;
	/**
	 * Read here by getShare, listRootFolders and updateSpaceUsage. Iterating a ConcurrentHashMap
	 * does not throw ConcurrentModificationException if another thread changes it during the loop.
	 */
	ConcurrentHashMap<String, DeviceShare> sharesByName = new ConcurrentHashMap<String, DeviceShare>();

	static {
		// A static initializer cannot throw the checked CopyException, so it is wrapped; if it
		// fails, the class fails to load.
		try {
			devicesRoot = new NodeRef(new ElementType("Devices"));
		} catch (CopyException e) {
			throw new RuntimeException(e);
		}
		// Built once when the class loads. For example, a wait text of "waiting" gives "
		// (waiting)".
		waitSuffix = " (" + Messages3.getString("DevicesContext.waitText")
				+ ")";
	}

	/**
	 * Here we store the information belonging to the persistent device
	 */
	protected DeviceDescriptor device;

	/**
	 * 
	 * Here we store the interfaces to the device from the App Host with regard
	 * to this account
	 */
	private ICapabilities capabilities;

	/**
	 * When true, updateSettings starts a DeviceUpdateTask after any data or credential change.
	 */
	private boolean saveOnChange = false;
	private boolean updatePending = false;
	private boolean notifyPending = false;
	/**
	 * initShares does nothing unless both this flag and welcomeDone are true, and isReadyToUse
	 * also requires it.
	 */
	protected boolean initialized = false;
	/**
	 * Starts true. It is changed only by updateWelcomeStatus, and only for a device reached over a
	 * LAN address.
	 */
	protected boolean welcomeDone = true;
	/**
	 * Set by loadDeviceInfo from the capability check, and it stays false until that check
	 * succeeds.
	 */
	private boolean fileIoCapable = false;

	/** host specific connection object */
	private DeviceConnection deviceConnection;

	private GeneralInfo deviceInfo;

	// listeners who watch changes in the device
	private final EventListeners listeners = new EventListeners();
	/**
	 * Creation time in milliseconds, used by isStartingUp for its 90 second window.
	 */
	private final long createdAt;

	ScheduledExecutorService executor;

	DiscoveryContext session;

	/**
	 * Entries added with setInterface take precedence over the capabilities in getInterface.
	 */
	private Map<Class<?>, Object> interfacesByType = new HashMap<Class<?>, Object>();
	/**
	 * While this is true, isConnected reports false and a non-delayed reconnect does nothing;
	 * startConnecting waits on it.
	 */
	AtomicBoolean connecting = new AtomicBoolean(false);
	/**
	 * Ensures the warning about missing root folders is logged at most once for each device
	 * object.
	 */
	private AtomicBoolean noRootWarned = new AtomicBoolean(false);
	private SpaceUsage spaceUsage = new SpaceUsage(0, 0);
	/**
	 * Holds the most recent reconnect; a delayed reconnect cancels it before starting a new one.
	 */
	private CheckedFuture<?, RoofException> reconnectFuture;
	FileItemListener statusListener = new DeviceStatusForwarder(this);

	/**
	 * Creates a Device object for the given persistent device descriptor.
	 */
	protected RoofDevice(DeviceDescriptor device, DiscoveryContext session,
			TaskExecutor executor, IAuthenticationProvider provider) {
		super();
		this.device = device;
		this.executor = executor;
		this.session = session;
		// The connection and the capabilities get the same executor and provider, and the
		// capabilities use this connection, so both act with the same credentials.
		this.deviceConnection = new DeviceConnection(device.getDeviceId(),
				session.getAppContext().getDeviceResolver(), provider);
		deviceConnection.setAsyncExecutor(executor);
		this.capabilities = new Capabilities();
		this.capabilities.setAsyncExecutor(executor);
		this.capabilities.setDeviceConnection(this.deviceConnection);
		this.capabilities.setAuthenticationProvider(provider);
		this.createdAt = System.currentTimeMillis();
	}

	/**
	 * Returns true while the device is neither offline nor connected and was
	 * created only a short time ago.
	 */
	public boolean isStartingUp() {
		if (this.deviceConnection.getStatus() == DeviceStatus.OFFLINE
				|| this.isConnected())
			return false;
		// 1.5 minutes
		long startUpPeriod = 90000;
		// Example: for an object created at time t, a check at t+60000 ms returns true because
		// t+90000 is still later; from t+90000 on, it returns false.
		if (createdAt + startUpPeriod > System.currentTimeMillis())
			return true;
		else
			return false;
	}

	void setLocalAddress(InetAddress addr) {
		log.debug("setting local address for " + getName() + " "
				+ getDeviceId() + " address:" + addr);
		this.deviceConnection.setLocalAddress(addr);
	}

	final void refreshShares() {
		// Runs asynchronously, so callers return before the DeviceInitTask has run.
		executor.execute(new DeviceInitTask(this));
	}

	void updateWelcomeStatus() {
		try {
			// Only a device reached over a LAN address is asked. On a RoofException the previous
			// value of welcomeDone is kept.
			// The device interfaces throw RoofException without declaring it.
			if (false) {
				throw (RoofException) null;
			}
			if (this.isLocal()) {
				this.welcomeDone = this.getInterface(IWelcomeXpInterface.class)
						.get_welcome_done();
			} else
			// remote device has passed welcomexp in the beginning
				welcomeDone = true;
		} catch (RoofException e) {
			log.warn("could not update welcome status for device: "
					+ getLabel(), e);
		}
	}

	final void initShares() {
		// If either flag is false the call is a silent no-op, and the share refresh is not queued
		// for later.
		if (initialized && welcomeDone) {
			log.debug("initializing shares for device " + this);
			executor.execute(new ShareRefreshTask(this));
		}
	}

	final void updateSpaceUsage() {
		// Sums the total and used space of every share; with no shares, the usage becomes 0 of 0.
		// The old SpaceUsage is replaced in a single assignment instead of being changed in place.
		long total = 0, used = 0;
		for (DeviceShare share : this.sharesByName.values()) {
			total += share.getStorage().getTotalSpace();
			used += share.getStorage().getUsedSpace();
		}
		this.spaceUsage = new SpaceUsage(total, used);
	}
	
	/**
	 * this will return all device items regardless of their sharing state.
	 */
	public List<FileItem3> listRootFolders() {
		// Only when debugging is enabled, this logs a warning once if the device is ready to use
		// but has no shares.
		if (Debug.enabled && isReadyToUse() && sharesByName.isEmpty()
				&& !noRootWarned.getAndSet(true)) {
			log.warn("no root folders for " + getName()
					+ ". http://tracker.example/view.php?id=8054");
		}
		List<FileItem3> folders = new ArrayList();
		for (DeviceShare share : this.sharesByName.values()) {
			try {
				// Each share adds its children, not the share itself, and an empty new_items_only
				// array is passed.
				Collections.addAll(folders, share
						.listChildren(false, new byte[0]));
			} catch (ItemException e) {
				// fs object is not a directory cannot happen here
			}
		}
		return folders;
	}

	public ElementType getDisplayLocation() {
		ElementType dp = null;
		try {
			// If ElementType rejects the display name, dp stays null and null is returned.
			dp = new ElementType(this.device.getDisplayName());
		} catch (CopyException e) {
			// cannot happen
		}
		return dp;
	}

	@Override
	public long getModificationDate() {
		// this is a virtual item ,there is no modification date and size
		return 0;
	}

	@Override
	public long getModificationTimeOr(long if_missing) {
		return getModificationDate();
	}

	@Override
	public Access getPermission() {
		return Access.READER;
	}

	@Override
	public NodeRef getLocation() {
		// A child of the shared devicesRoot, named after the descriptor's display name.
		return new NodeRef(devicesRoot, getDeviceName());
	}

	@Override
	public String getName() {
		return this.device.getDisplayName();
	}

	@Override
	public byte getKind() {
		return 7;
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	public DeviceLocation getDeviceLocation() {
		return DeviceLocation.forDevice(getDeviceId());
	}

	@Override
	public FileItem3[] listChildren(boolean watch_changes,
			byte... new_items_only) {
		// Both arguments are ignored, and the result is the current root folders of all shares.
		List children = listRootFolders();
		return (FileItem3[]) children
				.toArray(new FileItem3[children.size()]);
	}

	@Override
	public ElementType getDeviceName() {
		return ElementType.of(device.getDisplayName());
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public TreeNode getParentNode() {
		return this;
	}

	@Override
	public Node[] getChildNodes(boolean withRemovable) {
		// All root folders go into one EntryList, and withRemovable is not used.
		return new EntryList[] { new EntryList(listChildren(false,
				(byte) 0)) };
	}

	@Override
	public int countChildren() {
		return this.listRootFolders().size();
	}

	@Override
	public void refresh() {
		refreshShares();
	}

	@Override
	public NodeIcon getIcon() {
		return null;
	}

	@Override
	public boolean isReady() {
		if (listRootFolders().size() > 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean hasChildren() {
		// listChildren ignores the byte arguments, so this is true exactly when at least one share
		// lists a child.
		if (listChildren(false, (byte) 15, (byte) 18).length > 0)
			return true;
		else
			return false;
	}

	@Override
	public void addListener(FileItemListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(FileItemListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public void addStateListener(FileItemListener listener) {
		this.listeners.addStateListener(listener);
	}

	@Override
	public void removeStateListener(FileItemListener listener) {
		this.listeners.removeStateListener(listener);
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public void fireEvent(EventType type, Object event) {
		this.listeners.fire(this, type, event);
	}

	@Override
	public TreeNode getRootLocation() {
		FragmentStore fragmentStore = session.getAppContext().getFragmentStore();
		// Returns null when the app context has no fragment store.
		return fragmentStore == null ? null : LinkedFileItem.of(fragmentStore);
	}

	@Override
	public StorageDetails getStorageDetails() {
		return device.getStorageDetails();
	}

	@Override
	public long getSize() {
		// does not make sense
		return countChildren();
	}

	@Override
	public long getSizeOr(long default_size) {
		return this.getSize();
	}

	@Override
	public FileItem3 getChild(ElementType tfp) throws ItemException {
		// Compares each root's device name with tfp and returns the first match, or null if none
		// matches.
		for (FileItem3 root : this.listRootFolders()) {
			if (tfp.equals(root.getDeviceName())) {
				return root;
			}
		}
				return null;
	}

	@Override
	public TreeNode withChild(ElementType child) {
		return null;
	}

	@Override
	public boolean contains(ElementType name) {
		return false;
	}

	@Override
	public String resolvePath(String type) {

		return null;
	}

	@Override
	public void reportProgress(ProgressReporter2 progress,
			FileItem3... selected) {

	}

	@Override
	public String getDisplayPath(boolean web) {
		// web chooses the long form of the name; otherwise the short form is returned.
		return web ? getDeviceName().getLongName() : getDeviceName()
				.getShortName();
	}

	public InetAddress getAddress() {
		return this.deviceConnection.getLocalAddress();
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isLocalAddressSet() {
		return this.saveOnChange;
	}

	void setSaveOnChange(boolean value) {
		this.saveOnChange = value;
	}

	public boolean isWelcomeDone() {
		return this.welcomeDone;
	}

	public DeviceId getDeviceId() {
		return this.device.getDeviceId();
	}

	@Override
	public boolean equals(Object obj) {
		// equals and hashCode both depend only on the device id, so two objects for the same id
		// are equal even if their descriptors or connections differ.
		if (obj instanceof RoofDevice)
			return ((RoofDevice) obj).getDeviceId().equals(getDeviceId());
		else
			return false;
	}

	@Override
	public int hashCode() {
		return getDeviceId().hashCode();
	}

	@Override
	public String getDisplayName(boolean web) {
		return getLabel();
	}

	@Override
	public String getLabel() {
		return this.device.getDisplayName();
	}

	public GeneralInfo getDeviceInfo() {
		return this.deviceInfo;
	}

	final void loadDeviceInfo() {
		try {
			GeneralInfo infos = getInterface(IInfosInterface.class)
					.get_infos();
			String deviceIdString = infos.getRegistration_id();
			// An empty registration id is accepted as a match. Otherwise the id the device reports
			// must equal this device's id; if it does not, the info is discarded, auto reconnect
			// is turned off, the connection is closed and a reconnect is forced with delayed=true.
			if (deviceIdString.length() == 0
					|| getDeviceId().equals(DeviceId.parse(deviceIdString))) {
				this.deviceInfo = infos;
				// Passes save_on_device as false, so the friendly name and product id are stored
				// only locally and are not written back to the device.
				updateSettings(infos.getFriendly_name(), null, null,
						null, infos.getProduct_id(), false);
				CheckedFuture<Boolean, RoofException> promise = this.capabilities.hasCapability(
								"com.lacie.system.fileio.v0.impl.v1", true);
				// Waits up to 30 seconds. On a timeout, deviceInfo and the settings are already
				// updated, fileIoCapable keeps its old value, and the timeout is only logged.
				this.fileIoCapable = promise.checkedGet(30, TimeUnit.SECONDS);
			} else {
				deviceConnection.setAutoReconnect(false);
				deviceConnection.disconnect();
				reconnect(true);
			}
		} catch (RoofException e) {
			log.warn("Could not get device infos for "
			+ getDisplayLocation(), e);
		} catch (TimeoutException e) {
			log.warn("Could not update device infos for "
			+ getDisplayLocation(), e);
		}
	}

	public DeviceDescriptor getDeviceSettings() {
		return this.device;
	}

	/**
	 * Updates the device settings, optionally also saving them on the device.
	 */
	public void updateSettings(String displayName, Boolean remote_access,
			String username, String password, String productId,
			boolean save_on_device) {
		// Each argument is applied only when it is non-null and differs from the stored value, so
		// null means "leave unchanged".
		boolean dataChanged = false;
		boolean authenticationChanged = false;

		if (displayName != null && !displayName.equals(device.getDisplayName())) {
			// With save_on_device, the device is written before the descriptor. If that call
			// throws, this field stays unchanged locally, the later fields are not processed and
			// no event fires.
			if (save_on_device)
				getInterface(INasNetworkInterface.class).set_hostname(displayName);
			device.setDisplayName(displayName);
			dataChanged = true;
		}
		if (remote_access != null
				&& remote_access != this.device.isRemoteAccessEnabled()) {
			if (save_on_device)
				getInterface(INasNetworkInterface.class).set_remote_access(remote_access);
			device.setRemoteAccess(remote_access);
				dataChanged = true;
		}
		if (username != null && !username.equals(this.device.getUsername())) {
			// store online if needed
			if (save_on_device) {
				// Starts from the device's current user record and changes only the login before
				// sending it to user management.
				SimpleUserWrapper user = new SimpleUserWrapper(getInterface(INasAuthInterface.class).mySelf());
				user.setLogin(username);
				getInterface(IUserManagement.class).update(user);
			}
			this.device.setUsername(username);
			authenticationChanged = true;
		}
		if (password != null && !password.equals(this.device.getPassword())) {
			if (save_on_device) {
				// If a new username was given, it has already been sent to the device above, so
				// the password change uses it; otherwise it uses the login the device reports for
				// the current user.
				String userName = username == null ? getInterface(INasAuthInterface.class)
						.mySelf().getLogin()
						: username;
				Password passwordRequest = new Password(userName, password);
				getInterface(INasAuthInterface.class).change_password(
						passwordRequest);
			}
			this.device.setPassword(password);
			authenticationChanged = true;
		}
		if (productId != null && !productId.equals(this.device.getProductId())) {
			this.device.setProductId(productId);
			dataChanged = true;
		}
			// A DeviceUpdateTask is started only when saveOnChange is set and something changed,
			// and the coordinator's priority is set to 0 first.
			if (this.saveOnChange
					&& (dataChanged || authenticationChanged)) {
				UpdateCoordinator coord = session.getAppContext()
						.getUpdateCoordinator();
				coord.setPriority(0);
				new DeviceUpdateTask(coord.getTarget(), this.device).start();
			}
		// Credential changes also rerun initShares, which still requires the device to be
		// initialized and welcome to be done.
		if (authenticationChanged) {
			initShares();			
		}
		// A GENERAL event fires on every call, even when nothing changed.
		fireEvent(EventType.GENERAL, null);
	}

	void setDevice(DeviceDescriptor device) {
		this.device = device;
		// Keeps the connection's device id in step with the new descriptor.
		this.deviceConnection.setDeviceId(this.device.getDeviceId());
	}

	/**
	 * authenticate the given device against the device itself with the credentials specified in username and password.
	 * 
	 */
	public boolean authenticate(String username, String password) {
		// The credentials are stored in the descriptor before the check, so they remain there even
		// if authentication fails.
		this.device.setUsername(username);
		this.device.setPassword(password);
		CheckedFuture<Boolean, RoofException> promise = authenticateAsync(new DeviceCredentials(this,
				username, password));
		return promise.getResult();
	}

	/**
	 * Authenticate the given credentials for this device.
	 */
	public CheckedFuture<Boolean, RoofException> authenticateAsync(
			IAuthenticationProvider credentials) {
		// The authentication state from before the attempt is passed to AuthenticationCallback,
		// which runs on the executor when the future completes.
		boolean previousAuth = isAuthenticated();
		CheckedFuture<Boolean, RoofException> promise = authenticate(credentials);
		Futures.addCallback(promise, new AuthenticationCallback(this,
				previousAuth), executor);
		return promise;
	}

	CheckedFuture<Boolean, RoofException> authenticate(
			IAuthenticationProvider provider) {
		// The provider is set on the connection before the capabilities authenticate with it, so
		// both use the same provider.
		deviceConnection.setProvider(provider);
		return capabilities.authenticate(provider);
	}

	final void loadRemoteAccessStatus() {

		try {
			// The device interfaces throw RoofException without declaring it.
			if (false) {
				throw (RoofException) null;
			}
			SimpleUser user = getInterface(INasAuthInterface.class)
					.mySelf();
			// Calls updateSettings with save_on_device as false, so the remote access status and
			// current login are copied into the descriptor without writing to the device. A change
			// can still start a DeviceUpdateTask when saveOnChange is set.
			updateSettings(null,
					getInterface(INasNetworkInterface.class).get_remote_access_status(),
					user.getLogin(), null, null, false);
		} catch (RoofException e) {
			log.warn("could not update remote access status", e);
		}
	}

	/**
	 * set the status ,and if there is a change then reset the device
	 * connection
	 */
	void setStatus(DeviceStatus status) {
		log.debug("update status for device " + this + " old status "
				+ this.deviceConnection.getStatus() + " new status " + status);
		// The old status must be read before setStatus overwrites it. If the status is unchanged,
		// there is neither a reconnect nor an event.
		boolean status_changed = this.deviceConnection.getStatus() != status;
		this.deviceConnection.setStatus(status);
		if (status_changed) {
			reconnect(false);
			fireEvent(EventType.GENERAL, null);
		}
	}

	public DeviceStatus getStatus() {
		return this.deviceConnection.getStatus();
	}

	/**
	 * Returns true if we can establish a connection to the device by using a
	 * LAN address
	 */
	public boolean isLocal() {
		if (deviceConnection.getLocalAddress() != null)
			return true;
		else
			return false;
	}

	public <I> I getInterface(Class<I> iface) {
		if (interfacesByType.containsKey(iface)) {
			return (I) interfacesByType.get(iface);
		} else
			return capabilities.getInstance(iface);
	}

	public <I> void setInterface(Class<I> iface, I instance) {
		interfacesByType.put(iface, instance);
	}

	public boolean isConnected() {
		// Reports false while a reconnect is in progress, even if the capabilities report a
		// connection.
		if (!this.connecting.get() && capabilities.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * is device connected and initialized.
	 * 
	 */
	@Override
	public boolean isReadyToUse() {
		if (isConnected() && isInitialized())
			return true;
		else
			return false;
	}

	/**
	 * Resolve the device to get the address asyncronously
	 */
	public AsyncRequest<InetSocketAddress, Exception> resolveAddress() {
		// Returns immediately; the AddressResolveTask completes the answer when the device
		// resolver handles the request.
		AsyncRequest<InetSocketAddress, Exception> answer = new AsyncRequest<InetSocketAddress, Exception>();
		AddressResolveTask request = new AddressResolveTask(this, answer);
		this.session.getAppContext().getDeviceResolver()
				.resolveDevice(request, this.device.getDeviceId());
		return answer;
	}

	public boolean isRemoteAccessEnabled() {
		return this.device.isRemoteAccessEnabled();
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public boolean isUpdatePending() {
		return this.updatePending;
	}

	public void setUpdatePending(boolean updatePending) {
		this.updatePending = updatePending;
	}

	/** Checks whether this device is authenticated. */
	public boolean isAuthenticated() {
		return this.capabilities.isAuthenticated();
	}

	@Override
	public long getCreationDate() {
		return 0;
	}

	@Override
	public void setLastModified(long date) {
	}

	@Override
	public void process(TransferContext context, FileItem3 target) {

	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void moveTo(FileItem3 target, ElementType at_name) {

	}

	@Override
	public void connectionError(RoofException ex) {
		// A DeviceLocallyAvailableException is not logged and, with auto reconnect on, leads to a
		// reconnect with delayed=true. Other errors lead to a normal reconnect, which is skipped
		// while one is already running.
		if (!(ex instanceof DeviceLocallyAvailableException))
			log.warn("connection lost for device " + this, ex);
		fireEvent(EventType.DEVICE_STATE, null);
		if (this.isAutoReconnect()) {
			this.reconnect(ex instanceof DeviceLocallyAvailableException);
		}
	}

	final boolean isAutoReconnect() {
		// Policies are looked up by the device id in hex. Without a registered ReconnectPolicy,
		// auto reconnect is on.
		ReconnectPolicy policy = AppHost.getInstance().getRegistry()
				.lookup(ReconnectPolicy.class);
		if (policy != null) {
			return policy.isAutoReconnect(getDeviceId().toHexString());
		} else
			// auto reconnection enabled by default
			return true;
	}

	// ms
	final long getReconnectDelay() {
		ReconnectPolicy policy = AppHost.getInstance().getRegistry()
				.lookup(ReconnectPolicy.class);
		if (policy != null) {
			// The delay is in milliseconds, and it is 60000 when no policy is registered.
			return policy.getReconnectDelay(getDeviceId().toHexString());
		} else
			// 1 min
			return 60 * 1000;
	}

	final boolean isReconnectAllowed() {
		ReconnectPolicy policy = AppHost.getInstance().getRegistry()
				.lookup(ReconnectPolicy.class);
		if (policy != null) {
			// Unlike the two methods above, this policy check takes no device id.
			return policy.isReconnectAllowed();
		} else
			// auto reconnection enabled by default
			return true;
	}

	/**
	 * Try to reset connection means recreating the connection socket and
	 * trying to reestablish a communication channel
	 */

	final void reconnect(boolean delayed) {
		// getAndSet runs on every call, so even a delayed call leaves connecting true. A delayed
		// call cancels the earlier future and always starts a new reconnect. A non-delayed call
		// starts one only if connecting was false; for example, the first call finds false and
		// reconnects, while a second call finds true and returns.
		if (delayed && this.reconnectFuture != null)
			this.reconnectFuture.cancel(true);
		if (!this.connecting.getAndSet(true) || delayed) {
			fireEvent(EventType.DEVICE_STATE, null);
			log.debug("reset connection for device " + this);
			log.debug("initializing capabilities for device " + getLabel());
			this.reconnectFuture = capabilities.reconnect();
			// ReconnectCallback runs on the executor when the reconnect future completes.
			Futures.addCallback(this.reconnectFuture, new ReconnectCallback(
					this), executor);
			fireEvent(EventType.GENERAL, null);
		}
	}

	@Override
	public SyncState getSyncState() {
		return SyncState.UNKNOWN;
	}

	public DeviceConnection getConnection() {
		return this.deviceConnection;
	}

	public boolean isNotifyPending() {
		return notifyPending;
	}

	public void setNotifyPending(boolean notifyPending) {
		this.notifyPending = notifyPending;
	}

	@Override
	public TypedElement getTypedLocation() {
		return getDeviceLocation();
	}

	@Override
	public TreeNode withoutChild(ElementType child) {
		return null;
	}

	@Override
	public FileItem2 getChildItem(ItemSource with_source, ElementType name, Monitor progress,
			boolean force_refresh) {
		return null;
	}

	@Override
	public void process(TransferContext context, TransferMode how,
			Monitor monitor, FileItem3[] items) {
	}

	@Override
	public void process(TransferContext context, TransferMode how,
			Monitor monitor, ElementType[] cards, FileItem3[] items) {

	}

	@Override
	public void setMaxParallel(int new_value) {

	}

	@Override
	public void setPriority(int new_priority) {

	}

	public String getProductName() {
		GeneralInfo info = getDeviceInfo();
		// Returns null until loadDeviceInfo has stored device info.
		if (info == null)
			return null;
		else
			return info.getProduct();
	}

	/**
	 * get displayable name for the device.
	 */
	public String getTitle() {
		String productName = getProductName();
		// Prefers the product name from the device info and falls back to the display name.
		return productName == null ? this.getLabel() : productName;
	}

	public void dispose() {
		capabilities.dispose();
		deviceConnection.close();
	}

	@Override
	public String getProductId() {
		GeneralInfo info = getDeviceInfo();
		// The product id from the device info takes precedence; otherwise the descriptor's stored
		// value is used.
		if (info != null && info.getProduct_id() != null) {
			return info.getProduct_id();
		} else {
			return device.getProductId();
		}
	}

	public void startConnecting() throws TimeoutException {
		// Passes connecting, a 30 second limit and a ConnectTimeoutTask to Clock.waitFor, and a
		// TimeoutException propagates to the caller.
		Clock.waitFor(this.connecting, 30 * 1000, new ConnectTimeoutTask(this));
	}

	public boolean isConnecting() {
		return this.connecting.get();
	}

	@Override
	public StorageInfo getStorageInfo() {
		// The value from the last updateSpaceUsage call, or 0 of 0 before the first one.
		return this.spaceUsage;
	}

	@Override
	public StorageInfoProvider getSession() {
		return this;
	}

	@Override
	public TreeNode getTreeNode() {
		return this;
	}

	public DeviceShare getShare(String shareName) {
		return sharesByName.get(shareName);
	}

	void setCapabilities(ICapabilities capabilities) {
		this.capabilities = capabilities;
		// Registers this device as the connection listener of the new capabilities, which is how
		// connectionError gets called.
		this.capabilities.setConnectionListener(this);
	} 

	void setDeviceConnection(DeviceConnection deviceConnection) {
		// Replaces only this field; the capabilities are not given the new connection here.
		this.deviceConnection = deviceConnection;
	}

	public boolean isFileIoCapable() {
		return fileIoCapable;
	}

	/**
	 * Whether the device takes modification dates of files; devices with the file I/O v1
	 * capability do.
	 */
	public boolean supportsModificationDate() {
		return fileIoCapable;
	}

	/**
	 * A device shows as a folder that can be opened while it is connected.
	 */
	public boolean isDirectoryLike() {
		return isConnected();
	}

	@Override
	public boolean isShared() {
		return false;
	}

	@Override
	public TypedElement getTypedDisplayLocation() {
		return getDeviceLocation();
	}
}
