package com.lanladex.roof.nas_registration;

import com.lanladex.roof.rpc.Capability;

/**
 * The device's registration with the online account service.
 */
@Capability("com.lacie.nas_config.nas_registration.v1")
public interface INasRegistrationInterface {
}
