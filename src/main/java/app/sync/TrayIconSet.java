package app.sync;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * The tray icons of one size: four animation frames and a fixed icon per still state. The icons
 * are blank placeholders of the given size, made on first use on the UI thread's display, and
 * freed together by dispose.
 */
class TrayIconSet {

	private static final int FRAMES = 4;

	private final int size;
	private final Image[] frames = new Image[FRAMES];
	private final Image[] stateIcons = new Image[TrayStatus.values().length];
	private boolean disposed;

	TrayIconSet(int size) {
		this.size = size;
	}

	Image getFirstFrame() {
		return frame(0);
	}

	Image getSecondFrame() {
		return frame(1);
	}

	Image getThirdFrame() {
		return frame(2);
	}

	Image getFourthFrame() {
		return frame(3);
	}

	/** The fixed icon for a still state; an in-progress state shows the first frame. */
	synchronized Image getStatusIcon(TrayStatus status) {
		switch (status) {
		case SYNC_IN_PROGRESS:
		case BACKUP_IN_PROGRESS:
		case UPLOAD_IN_PROGRESS:
			return frame(0);
		default:
			int i = status.ordinal();
			if (stateIcons[i] == null && !disposed) {
				stateIcons[i] = createIcon();
			}
			return stateIcons[i];
		}
	}

	private synchronized Image frame(int index) {
		if (frames[index] == null && !disposed) {
			frames[index] = createIcon();
		}
		return frames[index];
	}

	private Image createIcon() {
		Display display = Display.getCurrent();
		ImageData data = new ImageData(size, size, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[size * size];
		return new Image(display != null ? display : Display.getDefault(), data);
	}

	synchronized void dispose() {
		disposed = true;
		for (Image[] images : new Image[][] { frames, stateIcons }) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null && !images[i].isDisposed()) {
					images[i].dispose();
				}
				images[i] = null;
			}
		}
	}
}
