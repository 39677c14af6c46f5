package com.lanladex.roof.infos;

import org.msgpack.annotation.Message;

/**
 * What the device says about itself: its name, its product and its registration.
 */
@Message
public class GeneralInfo {
	private String friendly_name;
	private String product;
	private String product_id;
	private String registration_id;

	public GeneralInfo() {
	}

	public String getFriendly_name() {
		return friendly_name;
	}

	public String getProduct() {
		return product;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getRegistration_id() {
		return registration_id;
	}
}
