package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A picture among the program's image resources, named by its class-path name (for example
 * "perspective/sync_big.png").
 */
public class AppImage extends Image2 {

	private final String name;

	public AppImage(final String name) {
		this.name = name;
	}

	/** A resource that is missing or cannot be decoded throws IllegalStateException. */
	@Override
	public Image createImage(final Display display) {
		try {
			return new Image(display, new ImageProvider().read(this.name));
		} catch (final ImageException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isIcon() {
		return false;
	}
}
