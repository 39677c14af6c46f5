package app.sync;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Gives image data: made without an image, it reads the program's image resources by name; made
 * on a decoded picture, it measures the picture and makes scaled, encoded copies of it.
 */
public class ImageProvider {

	private ImageData image;

	/** The provider of the program's image resources. */
	public ImageProvider() {
		this(null);
	}

	/** A provider of one decoded picture. */
	public ImageProvider(ImageData image) {
		this.image = image;
	}

	/** Reads and decodes the image resource with this class-path name. */
	ImageData read(String name) throws ImageException {
		InputStream in = ImageProvider.class.getClassLoader().getResourceAsStream(name);
		if (in == null) {
			throw new ImageException("No image resource " + name, null);
		}
		try {
			return new ImageData(in);
		} catch (SWTException e) {
			throw new ImageException("Cannot decode image resource " + name, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the data is read already
			}
		}
	}

	/**
	 * DEFAULT when the picture was read from a format that is shown as it is (JPEG, PNG, GIF,
	 * BMP); CONVERT when it has to be encoded anew to be shown.
	 */
	public ThumbnailMode getMode() {
		switch (image.type) {
		case SWT.IMAGE_JPEG:
		case SWT.IMAGE_PNG:
		case SWT.IMAGE_GIF:
		case SWT.IMAGE_BMP:
			return ThumbnailMode.DEFAULT;
		default:
			return ThumbnailMode.CONVERT;
		}
	}

	/** Lets go of the decoded picture; the provider is of no use afterwards. Closing twice is harmless. */
	public void close() {
		image = null;
	}

	public ImageSize getSize() {
		return new ImageSize(image.width, image.height);
	}

	/**
	 * The picture scaled into a width x height box, keeping its proportions, and encoded as the
	 * kind asks. With crop the picture fills the box and what stands out is cut off; with enlarge
	 * a smaller picture is scaled up, otherwise it keeps its size.
	 */
	public EncodedImage scale(int width, int height, ImageKind kind, boolean crop, boolean enlarge)
			throws ImageException {
		double sx = (double) width / image.width;
		double sy = (double) height / image.height;
		double factor = crop ? Math.max(sx, sy) : Math.min(sx, sy);
		if (!enlarge && factor > 1) {
			factor = 1;
		}
		int w = Math.max(1, (int) Math.round(image.width * factor));
		int h = Math.max(1, (int) Math.round(image.height * factor));
		ImageData scaled = image.scaledTo(w, h);
		if (crop && (w > width || h > height)) {
			scaled = cut(scaled, Math.min(w, width), Math.min(h, height));
		}
		ImageLoader encoder = new ImageLoader();
		encoder.data = new ImageData[] { scaled };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			encoder.save(out, kind.getFormat());
		} catch (SWTException e) {
			throw new ImageException("Cannot encode image", e);
		}
		return new EncodedImage(out.toByteArray());
	}

	/** The centre width x height part of the data. */
	private static ImageData cut(ImageData data, int width, int height) {
		ImageData part = new ImageData(width, height, data.depth, data.palette);
		part.transparentPixel = data.transparentPixel;
		part.alpha = data.alpha;
		int x0 = (data.width - width) / 2;
		int y0 = (data.height - height) / 2;
		int[] pixels = new int[width];
		byte[] alphas = new byte[width];
		for (int y = 0; y < height; y++) {
			data.getPixels(x0, y0 + y, width, pixels, 0);
			part.setPixels(0, y, width, pixels, 0);
			if (data.alphaData != null) {
				data.getAlphas(x0, y0 + y, width, alphas, 0);
				part.setAlphas(0, y, width, alphas, 0);
			}
		}
		return part;
	}
}
