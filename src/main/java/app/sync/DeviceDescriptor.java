package app.sync;

import com.lanladex.device.DeviceId;

/**
 * The stored record of a NAS device for this account: its id, the name shown for it, whether
 * remote access is on, the credentials used to log in to it and its product id.
 */
public class DeviceDescriptor {

	private final DeviceId deviceId;
	private String displayName;
	private boolean remoteAccess;
	private String username;
	private String password;
	private String productId;
	private final StorageDetails storageDetails;

	public DeviceDescriptor(DeviceId deviceId, String displayName, StorageDetails storageDetails) {
		this.deviceId = deviceId;
		this.displayName = displayName;
		this.storageDetails = storageDetails;
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isRemoteAccessEnabled() {
		return remoteAccess;
	}

	public void setRemoteAccess(boolean remoteAccess) {
		this.remoteAccess = remoteAccess;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public StorageDetails getStorageDetails() {
		return storageDetails;
	}
}
