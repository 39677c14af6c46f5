package app.sync;

/**
 * A picture chosen for the profile: either a local file (the custom image, uploaded on save) or
 * picture bytes with their name and type, written as they are.
 */
public class ThumbnailSelection {

	private final FileImage2 customImage;
	private final byte[] imageBytes;
	private final String imageName;
	private final String imageType;

	public ThumbnailSelection(FileImage2 customImage) {
		this(customImage, null, customImage.getName(), customImage.getType());
	}

	public ThumbnailSelection(byte[] imageBytes, String imageName, String imageType) {
		this(null, imageBytes, imageName, imageType);
	}

	private ThumbnailSelection(FileImage2 customImage, byte[] imageBytes, String imageName, String imageType) {
		this.customImage = customImage;
		this.imageBytes = imageBytes;
		this.imageName = imageName;
		this.imageType = imageType;
	}

	/** The local file to upload; null when the bytes are given. */
	public FileImage2 getCustomImage() {
		return customImage;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImageType() {
		return imageType;
	}

	/** The picture for the preview. */
	public Image2 toImage() {
		return customImage != null ? customImage : new DataImage(imageBytes);
	}
}
