package app.sync;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The pictures the windows show for NAS devices and their shares, drawn on the display they
 * are made for.
 */
public final class ImageFactory {

	private static final int ICON_SIZE = 32;

	/** Extensions of folders that macOS opens as one document or program (packages). */
	private static final Set<String> PACKAGE_EXTENSIONS = new HashSet<String>(Arrays.asList("app", "pkg", "bundle",
			"rtfd", "pages", "numbers", "key"));

	private ImageFactory() {
	}

	/**
	 * Whether thumbnails can be made here: SWT encodes pictures in the thumbnails' format (a small
	 * picture is encoded to find out).
	 */
	public static boolean isSupported() {
		try {
			new ImageProvider(new ImageData(1, 1, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF))).scale(1, 1,
					ImageKind.THUMB, false, false);
			return true;
		} catch (ImageException e) {
			return false;
		}
	}

	/** Icon of a share the user reaches through a mapping of their own. */
	public static Image2 getDirectAccessIcon() {
		return new AccessIcon(1);
	}

	/** Icon of a share the user reaches through one of their groups. */
	public static Image2 getGroupAccessIcon() {
		return new AccessIcon(2);
	}

	/** Icon of a share everybody on the device reaches. */
	public static Image2 getPublicAccessIcon() {
		return new AccessIcon(0);
	}

	/**
	 * Picture of a device of the product, size pixels square; an active device (one that can be
	 * opened) is drawn in colour, any other in grey.
	 */
	public static Image2 getDeviceImage(String productId, int size, boolean active) {
		return new DeviceImage(productId, size, active);
	}

	/** The picture of a device of the product, as getDeviceImage: a device that opens like a folder is active. */
	public static Image2 createProductImage(String productId, int size, boolean directoryLike) {
		return getDeviceImage(productId, size, directoryLike);
	}

	/**
	 * Whether the system opens the folder itself as a document or program: on macOS, a package
	 * such as an ".app" folder.
	 */
	public static boolean isNativelyOpenable(NodeContent node) {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		return os.startsWith("mac") && PACKAGE_EXTENSIONS.contains(node.getExtension().toLowerCase(Locale.ROOT));
	}

	/**
	 * Whether views may show entries of account nodes (an account's folders) with their entry
	 * image: the factory draws one for every entry.
	 */
	public static boolean allowsAccountNodes() {
		return true;
	}

	/** Icon of a folder entry's element: a folder for folders, a page for files. */
	public static Image2 createEntryImage(FileEntry entry) {
		return new ItemIcon(entry.getNode() instanceof NodeContent);
	}

	/**
	 * Icon of an item that is not an account's entry (a device's file or folder): a folder for
	 * items that hold others, a page for the rest. An item that can't be read gets the page.
	 */
	public static Image2 createItemImage(FileItem3 item, boolean icon, HostTasks tasks) {
		try {
			return new ItemIcon(item.isDirectoryLike());
		} catch (ItemException e) {
			return new ItemIcon(false);
		}
	}

	/** Icon of a container (an account, a group, a company): a folder. */
	public static Image2 forContainer(FileNode node, boolean icon) {
		return new ItemIcon(true);
	}

	/** Generated picture of an account without one of its own; see forContainer. */
	public static Image2 createThumbnail(Fragment account, boolean icon) {
		return forContainer(account, icon);
	}

	/** Generated icon of an account; see forContainer. */
	public static Image2 createIcon(Fragment account, boolean icon) {
		return forContainer(account, icon);
	}

	/** Icon of an element: a folder for folders, a page for files. */
	public static Image2 forNode(FileNode node, boolean icon) {
		return new ItemIcon(node instanceof NodeContent);
	}

	/** Icon of a tree node that is not an account's element; see createItemImage. */
	public static Image2 createImage(TreeNode node, boolean icon, HostTasks tasks) {
		return createItemImage(node, icon, tasks);
	}

	/** Picture of a device node made from its product id; see getDeviceImage. */
	public static Image2 createImage(String productId, int size, boolean directoryLike) {
		return getDeviceImage(productId, size, directoryLike);
	}

	/** The picture of the class-path resource of that name; null when it is missing or cannot be read. */
	public static Image2 byName(String name) {
		try {
			return new ImageLoader(name).getImage();
		} catch (IllegalStateException e) {
			return null;
		}
	}

	/** The access icon of the index: 0 public, 1 direct, 2 through a group. */
	public static Image2 byIndex(int index) {
		return new AccessIcon(index);
	}

	/** The picture of an element that has none of its own: a page. */
	public static Image2 getDefault() {
		return new ItemIcon(false);
	}

	/** Icon of a contact: a person, small for lists (icon), large otherwise. */
	public static Image2 forContact(Fragment contact, boolean icon) {
		return new PersonIcon(icon ? 16 : ICON_SIZE);
	}

	/** The contact's avatar: a large person picture. */
	public static Image2 forAvatar(Fragment contact) {
		return new PersonIcon(2 * ICON_SIZE);
	}

	/** A person's head and shoulders. */
	private static final class PersonIcon extends DrawnImage {

		PersonIcon(int size) {
			super(size);
		}

		@Override
		void draw(GC gc, Display display, int size) {
			Color person = new Color(display, 40, 90, 170);
			try {
				gc.setBackground(person);
				gc.fillOval(size / 3, size / 8, size / 3, size / 3);
				gc.fillOval(size / 6, size / 2, 2 * size / 3, size);
			} finally {
				person.dispose();
			}
		}

		@Override
		public boolean isIcon() {
			return true;
		}
	}

	/** A picture drawn on a transparent square. */
	private abstract static class DrawnImage extends Image2 {

		private final int size;

		DrawnImage(int size) {
			this.size = size;
		}

		abstract void draw(GC gc, Display display, int size);

		@Override
		public Image createImage(Display display) {
			Image image = new Image(display, size, size);
			GC gc = new GC(image);
			try {
				gc.setAntialias(SWT.ON);
				gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
				gc.fillRectangle(0, 0, size, size);
				draw(gc, display, size);
			} finally {
				gc.dispose();
			}
			// White stands for the background, so the picture shows on any colour.
			ImageData data = image.getImageData();
			data.transparentPixel = data.palette.getPixel(new RGB(255, 255, 255));
			image.dispose();
			return new Image(display, data);
		}
	}

	/** A folder with a sign for how the share is reached: 0 public, 1 direct, 2 group. */
	private static final class AccessIcon extends DrawnImage {

		private final int through;

		AccessIcon(int through) {
			super(ICON_SIZE);
			this.through = through;
		}

		@Override
		void draw(GC gc, Display display, int size) {
			Color folder = new Color(display, 230, 190, 80);
			Color sign = new Color(display, 40, 90, 170);
			try {
				gc.setBackground(folder);
				gc.fillRectangle(2, 6, 12, 4);
				gc.fillRectangle(2, 9, size - 4, size - 14);
				gc.setBackground(sign);
				gc.setForeground(sign);
				switch (through) {
				case 1:
					person(gc, size / 2, size / 2);
					break;
				case 2:
					person(gc, size / 2 - 5, size / 2);
					person(gc, size / 2 + 5, size / 2);
					break;
				default:
					int r = size / 4;
					gc.setLineWidth(2);
					gc.drawOval(size / 2 - r, size / 2 - r + 2, 2 * r, 2 * r);
					gc.drawLine(size / 2 - r, size / 2 + 2, size / 2 + r, size / 2 + 2);
					gc.drawOval(size / 2 - r / 2, size / 2 - r + 2, r, 2 * r);
					break;
				}
			} finally {
				folder.dispose();
				sign.dispose();
			}
		}

		private static void person(GC gc, int x, int y) {
			gc.fillOval(x - 3, y - 6, 6, 6);
			gc.fillRectangle(x - 4, y + 1, 8, 7);
		}

		@Override
		public boolean isIcon() {
			return true;
		}
	}

	/** A NAS box with its status light, and the product's id below it when there is room. */
	private static final class DeviceImage extends DrawnImage {

		private final String productId;
		private final boolean active;

		DeviceImage(String productId, int size, boolean active) {
			super(size);
			this.productId = productId;
			this.active = active;
		}

		@Override
		void draw(GC gc, Display display, int size) {
			Color body = active ? new Color(display, 70, 75, 85) : new Color(display, 160, 160, 160);
			Color light = active ? new Color(display, 60, 200, 90) : new Color(display, 120, 120, 120);
			try {
				int margin = Math.max(2, size / 8);
				int width = size - 2 * margin;
				int height = size - 2 * margin - (productId != null && size >= 48 ? size / 6 : 0);
				gc.setBackground(body);
				gc.fillRoundRectangle(margin, margin, width, height, size / 10, size / 10);
				gc.setBackground(light);
				int dot = Math.max(2, size / 12);
				gc.fillOval(margin + width - 2 * dot, margin + height - 2 * dot, dot, dot);
				if (productId != null && size >= 48) {
					gc.setForeground(body);
					gc.drawText(productId, margin, margin + height + 2, true);
				}
			} finally {
				body.dispose();
				light.dispose();
			}
		}

		@Override
		public boolean isIcon() {
			return false;
		}
	}

	/** A folder or a page, 16 pixels square. */
	private static final class ItemIcon extends DrawnImage {

		private final boolean folder;

		ItemIcon(boolean folder) {
			super(16);
			this.folder = folder;
		}

		@Override
		void draw(GC gc, Display display, int size) {
			Color fill = folder ? new Color(display, 230, 190, 80) : new Color(display, 250, 250, 245);
			Color line = new Color(display, 110, 110, 110);
			try {
				gc.setBackground(fill);
				gc.setForeground(line);
				if (folder) {
					gc.fillRectangle(1, 3, 6, 2);
					gc.fillRectangle(1, 4, size - 2, size - 7);
					gc.drawRectangle(1, 4, size - 3, size - 8);
				} else {
					gc.fillRectangle(3, 1, size - 6, size - 2);
					gc.drawRectangle(3, 1, size - 7, size - 3);
				}
			} finally {
				fill.dispose();
				line.dispose();
			}
		}

		@Override
		public boolean isIcon() {
			return true;
		}
	}
}
