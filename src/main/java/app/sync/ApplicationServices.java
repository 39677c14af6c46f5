package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;

/**
 * The host's services, built at its start: the platform settings, the file browser and the
 * local path checks (PathFlags), which
 * {@link AppHost#getService} finds, and the update check against the loader.
 */
public class ApplicationServices extends ServiceRegistry {

	public ApplicationServices(IApplicationInfo appInfo, ApplicationSettings settings) {
		register(ImageSupportSettings.class, new ImageSupportSettings());
		register(FileBrowser.class, new FileBrowser());
		register(PathFlags.class, new PathFlags());
		AppHost.getInstance().setRegistry(this);

		new UpdateCheckTask(appInfo) {
			@Override
			protected UpdateHandler createHandler(IUpdater updater) {
				return new UpdateHandler(updater);
			}
		}.initialize();
	}
}
