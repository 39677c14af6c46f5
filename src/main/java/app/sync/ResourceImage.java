package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/** A picture from the program's image resources, by its class-path name. */
public class ResourceImage extends Image2 {

	private final String name;

	public ResourceImage(String name) {
		this.name = name;
	}

	@Override
	public Image createImage(Display display) {
		try {
			return new Image(display, new ImageProvider().read(name));
		} catch (ImageException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean isIcon() {
		return false;
	}
}
