package com.lanladex.service.model.roof.nas;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.User;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * User management of a NAS device as the app sees it: the device's users, and changes to the
 * logged-in user.
 */
public interface IUserManagement {

	/** The users of the device; waits for the device's answer. */
	List<User> getUsers() throws RoofException, TimeoutException, InterruptedException;

	/** Writes the changed user back to the device. */
	void update(SimpleUserWrapper user);
}
