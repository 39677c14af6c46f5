package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.jupiter.api.Test;

/**
 * The folder thumbnails (ThumbnailTask) rest on scale: fitted into the box with the picture's
 * proportions, never enlarged.
 */
class ImageProviderTest {

	private static ImageData decode(EncodedImage image) {
		return new ImageData(new ByteArrayInputStream(image.toByteArray()));
	}

	private static ImageProvider picture(int width, int height) {
		return new ImageProvider(new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)));
	}

	@Test
	void fitsIntoTheBoxKeepingProportions() throws ImageException {
		ImageData thumb = decode(picture(400, 200).scale(96, 96, ImageKind.THUMB, false, false));
		assertEquals(96, thumb.width);
		assertEquals(48, thumb.height);
	}

	@Test
	void keepsASmallPictureAtItsSize() throws ImageException {
		ImageProvider provider = picture(50, 30);
		assertEquals(50, provider.getSize().getWidth());
		ImageData thumb = decode(provider.scale(96, 96, ImageKind.THUMB, false, false));
		assertEquals(50, thumb.width);
		assertEquals(30, thumb.height);
	}

	@Test
	void cropFillsTheBox() throws ImageException {
		ImageData thumb = decode(picture(400, 200).scale(96, 96, ImageKind.THUMB, true, false));
		assertEquals(96, thumb.width);
		assertEquals(96, thumb.height);
	}
}
