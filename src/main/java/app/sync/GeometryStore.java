package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import org.eclipse.swt.graphics.Point;

/**
 * Keeps where a window was and how large, under the window's key, in the application properties
 * ("window.KEY.x", ".y", ".width", ".height"), so that it can open there again.
 */
public class GeometryStore {

	private final IApplicationInfo info;

	public GeometryStore(IApplicationInfo info) {
		this.info = info;
	}

	public void setLocation(String windowKey, Point location) {
		info.saveProperty("window." + windowKey + ".x", Integer.toString(location.x));
		info.saveProperty("window." + windowKey + ".y", Integer.toString(location.y));
	}

	public void setSize(String windowKey, Point size) {
		info.saveProperty("window." + windowKey + ".width", Integer.toString(size.x));
		info.saveProperty("window." + windowKey + ".height", Integer.toString(size.y));
	}
}
