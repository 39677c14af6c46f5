/*
 * Node factory that ignores the requested name and path and returns an ImageNode with an empty
 * name, built from the fixed image data.
 */
package app.sync;

import org.eclipse.swt.graphics.ImageData;

class ImageNodeFactory extends BaseNodeFactory {
	final ImageOwner owner;
	private final ImageData image;

	ImageNodeFactory(ImageOwner owner, Monitor monitor, FolderSource src, ImageData image) {
		super(monitor, src);
		this.owner = owner;
		this.image = image;
	}

	@Override
	public Node createNode(ElementType fileName, Object path) {
		return new ImageNode("", ImageOwner.createImage(image));
	}
}
