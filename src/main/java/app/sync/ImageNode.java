package app.sync;

import org.eclipse.swt.graphics.Image;

/**
 * A node shown as an image, under a name.
 */
class ImageNode implements Node {
	private final String name;
	private final Image image;

	ImageNode(String name, Image image) {
		this.name = name;
		this.image = image;
	}

	@Override
	public String toString() {
		return "ImageNode[" + name + " " + image + "]";
	}
}
