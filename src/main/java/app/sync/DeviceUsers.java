package app.sync;

import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.IUsersManagementInterface;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.User;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.List;

/**
 * A device's users through its users management capability; the logged-in user (who am I) is the
 * one update changes.
 */
class DeviceUsers implements IUserManagement {

	private final RoofDevice device;

	DeviceUsers(RoofDevice device) {
		this.device = device;
	}

	@Override
	public List<User> getUsers() {
		IUsersManagementInterface users = device.getInterface(IUsersManagementInterface.class);
		return users.list_users(0, users.nb_users());
	}

	@Override
	public void update(SimpleUserWrapper user) {
		String login = device.getInterface(INasAuthInterface.class).mySelf().getLogin();
		for (User known : getUsers()) {
			if (known.getLogin().equals(login)) {
				device.getInterface(IUsersManagementInterface.class).modify(known.getId(), new User(known.getId(), user.getLogin()));
			}
		}
	}
}
