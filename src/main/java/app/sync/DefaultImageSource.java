package app.sync;

import org.eclipse.swt.graphics.ImageData;

/** Cuts a new icon, named with the first free name of the icon folder. */
public class DefaultImageSource extends ImageSource {

	private final IconData data;
	private final String name;

	public DefaultImageSource(IconData data) {
		this.data = data;
		this.name = data.getFreeName();
	}

	@Override
	protected void store(ImageData icon) throws FeedbackException {
		data.write(name, icon);
	}

	@Override
	public String getName() {
		return name;
	}
}
