/*
 * ImageData for JPEG output. It reports itself as lossy, supports no MIME type, and hands out the
 * first JPEG ImageWriter that ImageIO finds. The image passed in is only null-checked and is not
 * kept.
 */
package app.sync;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;

class JpegImageData implements ImageData {

    public JpegImageData(BufferedImage bi) {
        if (bi == null)
            throw new NullPointerException("Can not create ImageData with a null BufferedImage");
    }

    @Override
    public boolean isLossless() {
        return false;
    }

    @Override
    public boolean supports(String mime) {
        return false;
    }

    @Override
    public ImageWriter getWriter() {
        ImageWriter writer;
        // Iterator.next throws NoSuchElementException if ImageIO has no JPEG writer registered.
        writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        return writer;
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    @Override
    public void close() {
    }
}
