package app.sync;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public class ImagePainter implements PaintListener
{

    private final Image image;
    private int alignment;


    /**
     * Setups up the ImagePainter for the given control.
     * 
     * @param control
     *            - The Control using the ImagePainter
     * @param image
     *            - The Image to be drawn onto the control
     * @param alignment
     *            - The alignment flags for the image (regarding both
     *            horizontal and vertical)
     */
    public ImagePainter(final Control control, final Image image,
        final int alignment) {
        control.addPaintListener(this);
        this.image = image;
        setAlignment(alignment);
    }


    @Override
    public void paintControl(final PaintEvent e) {
        // Bit 1 always scales. Bit 2 scales only if the image is larger than the control in either
        // dimension. Otherwise the image is drawn at its own size.
        final int imageHeight = this.image.getBounds().height;
        final int imageWidth = this.image.getBounds().width;
        final Point controlSize = ((Control) e.widget).getSize();
        final int controlHeight = controlSize.y;
        final int controlWidth = controlSize.x;

        if ((this.alignment & 1) == 1) {
            // always scale to the control
            paintScaled(e);
        } else if ((this.alignment & 2) == 2
            && (controlHeight < imageHeight || controlWidth < imageWidth)) {
            // scale only if the image does not fit
            paintScaled(e);
        } else {
            paint(e);
        }
    }


    private void paint(final PaintEvent e) {
        final int imageHeight = this.image.getBounds().height;
        final int imageWidth = this.image.getBounds().width;
        final Point controlSize = ((Control) e.widget).getSize();
        final int controlHeight = controlSize.y;
        final int controlWidth = controlSize.x;

        // Offsets are half the free space and go negative when the image is larger, which crops it
        // evenly on both sides.
        final Point aligned = alignPoint(
            (controlWidth - imageWidth) / (double) 2,
            (controlHeight - imageHeight) / (double) 2);

        e.gc.drawImage(this.image, aligned.x, aligned.y);
    }


    private void paintScaled(final PaintEvent e) {
        final int imageHeight = this.image.getBounds().height;
        final int imageWidth = this.image.getBounds().width;
        final Point controlSize = ((Control) e.widget).getSize();
        final int controlHeight = controlSize.y;
        final int controlWidth = controlSize.x;

        double ratio = 0;
        double topSpace = 0;
        double leftSpace = 0;

        // Keep the visual ratio (x image ratio != x space ratio)
        final double xRatio = (imageHeight * controlWidth);
        final double yRatio = (imageWidth * controlHeight);

        if (xRatio > yRatio) {
            // Align height, calculate left space
            ratio = controlHeight / (double) imageHeight;
            leftSpace = (controlWidth - ratio * imageWidth) / 2;
        } else {
            // Align width, calculate top space
            ratio = controlWidth / (double) imageWidth;
            topSpace = (controlHeight - ratio * imageHeight) / 2;
        }
        final Point aligned = alignPoint(leftSpace, topSpace);

        e.gc.drawImage(this.image, 0, 0, imageWidth, imageHeight, aligned.x,
            aligned.y, (int) (imageWidth * ratio), (int) (imageHeight * ratio));
    }


    /**
     * x and y are half the free space, so right and bottom use twice that. For a 200-wide control
     * and 100-wide image, center gives 50 and right gives 100. Left and top win over right and
     * bottom.
     */
    private Point alignPoint(final double x, final double y) {
        final Point p = new Point((int) x, (int) y);
        if ((this.alignment & 8) == 8) {
            // left
            p.x = 0;
        } else if ((this.alignment & 16) == 16) {
            // right
            p.x = (int) (x * 2);
        }

        if ((this.alignment & 32) == 32) {
            // top
            p.y = 0;
        } else if ((this.alignment & 64) == 64) {
            // bottom
            p.y = (int) (y * 2);
        }
        return p;
    }


    /**
     * Sets the Alignment type of the image.
     * 
     * @param alignment
     *            - bit flags: 1 scales the image to the control, 2 scales it
     *            only when it does not fit, 8/16 align left/right and 32/64
     *            align top/bottom; otherwise the image is centered
     */
    public void setAlignment(final int alignment) {
        this.alignment = alignment;
    }
}
