package app.sync;

import org.eclipse.swt.graphics.ImageData;

/** Cuts a new picture for an icon the user made before; the icon keeps its name. */
public class CustomImageSource extends ImageSource {

	private final IconData data;

	public CustomImageSource(IconData data) {
		this.data = data;
	}

	@Override
	protected void store(ImageData icon) throws FeedbackException {
		data.write(getName(), icon);
	}

	@Override
	public String getName() {
		return data.getName();
	}
}
