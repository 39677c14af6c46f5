/*
 * Carries an array of device descriptions as a TLV message tagged INFO, with the array mapped to
 * field code 1 and a length written. The no-argument constructor leaves deviceInfos null.
 */
package com.lanladex.roof.client.discovery.messages;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import java.util.Arrays;

@TLVMessage(value = "INFO", writeLength=true)
public class InfoMessage {
	@TLVField(code = 1, index = 0)
	private DeviceInfo[] deviceInfos;

	public InfoMessage(DeviceInfo[] infos) {
		this.deviceInfos = infos;
	}
	
	public InfoMessage() {
	}

	@Override
	public String toString() {
		// If deviceInfos was never set, Arrays.toString yields "null", so this prints "INFO null".
		return "INFO " + Arrays.toString(deviceInfos);
	}

	public DeviceInfo[] getDeviceInfos() {
		return deviceInfos;
	}
}
