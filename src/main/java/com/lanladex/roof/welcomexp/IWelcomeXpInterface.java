package com.lanladex.roof.welcomexp;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.rpc.Capability;
import com.lanladex.roof.rpc.Index;

import app.sync.CheckedFuture;

/**
 * Whether the device's first-run welcome has been gone through.
 */
@Capability("com.lacie.system.welcomexp.v1")
public interface IWelcomeXpInterface {

	@Index(10)
	public boolean get_welcome_done();

	@Index(10)
	public CheckedFuture<Boolean, RoofException> get_welcome_done_async();
}
