package app.sync;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/** A picture from encoded bytes (PNG, JPEG, GIF, ...), such as an account's profile picture. */
public class DataImage extends Image2 {

	private final byte[] data;

	public DataImage(byte[] data) {
		this.data = data;
	}

	@Override
	public Image createImage(Display display) {
		return new Image(display, new ImageData(new ByteArrayInputStream(data)));
	}

	@Override
	public boolean isIcon() {
		return false;
	}
}
