package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * The preview of the create-icon dialog: the source's working image at a zoom, under a frame of
 * the icon's size in the middle of the canvas. Dragging with the mouse moves the picture under
 * the frame. Each change of the part in the frame is reported as an SWT.Modify event (see
 * getZoom, getOffsetX and getOffsetY).
 */
class IconPreviewCanvas extends Canvas implements PaintListener, MouseListener, MouseMoveListener {

	private final ImageSource source;

	private final int iconSize;

	private boolean shown;

	private double zoom = 1.0;

	/** Top left corner of the zoomed picture, from the top left corner of the frame. */
	private double offsetX;

	private double offsetY;

	private Point dragStart;

	IconPreviewCanvas(Composite parent, ImageSource source, int iconSize) {
		super(parent, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		this.source = source;
		this.iconSize = iconSize;
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		data.minimumWidth = iconSize * 2;
		data.minimumHeight = iconSize * 2;
		setLayoutData(data);
		addPaintListener(this);
		addMouseListener(this);
		addMouseMoveListener(this);
	}

	/** Shows the working image at the zoom, its middle under the middle of the frame. */
	void show(Image sourceImage, Image workImage, double zoom) {
		Rectangle r = workImage.getBounds();
		this.shown = true;
		this.zoom = zoom;
		this.offsetX = (iconSize - r.width * zoom) / 2.0;
		this.offsetY = (iconSize - r.height * zoom) / 2.0;
		changed();
	}

	/** Changes the zoom, keeping the point of the picture under the middle of the frame. */
	void setZoom(double newZoom) {
		double centreX = (iconSize / 2.0 - offsetX) / zoom;
		double centreY = (iconSize / 2.0 - offsetY) / zoom;
		zoom = newZoom;
		offsetX = iconSize / 2.0 - centreX * zoom;
		offsetY = iconSize / 2.0 - centreY * zoom;
		changed();
	}

	/** Shows nothing but the frame. */
	void clear() {
		shown = false;
		redraw();
	}

	double getZoom() {
		return zoom;
	}

	double getOffsetX() {
		return offsetX;
	}

	double getOffsetY() {
		return offsetY;
	}

	private void changed() {
		redraw();
		notifyListeners(SWT.Modify, null);
	}

	private Point frameOrigin() {
		Rectangle area = getClientArea();
		return new Point((area.width - iconSize) / 2, (area.height - iconSize) / 2);
	}

	@Override
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		Rectangle area = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(area);
		Point frame = frameOrigin();
		Image image = source.getImage();
		if (shown && image != null && !image.isDisposed()) {
			Rectangle r = image.getBounds();
			gc.setInterpolation(SWT.HIGH);
			gc.drawImage(image, 0, 0, r.width, r.height, frame.x + (int) Math.round(offsetX),
					frame.y + (int) Math.round(offsetY), Math.max(1, (int) Math.round(r.width * zoom)),
					Math.max(1, (int) Math.round(r.height * zoom)));
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.setLineStyle(SWT.LINE_DASH);
		gc.drawRectangle(frame.x - 1, frame.y - 1, iconSize + 1, iconSize + 1);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (shown && e.button == 1) {
			dragStart = new Point(e.x, e.y);
		}
	}

	@Override
	public void mouseMove(MouseEvent e) {
		if (dragStart != null) {
			offsetX += e.x - dragStart.x;
			offsetY += e.y - dragStart.y;
			dragStart = new Point(e.x, e.y);
			changed();
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		dragStart = null;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}
}
