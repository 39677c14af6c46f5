package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Ties the create-icon preview to its source: the part of the picture shown in the preview's
 * frame becomes the source's crop whenever it changes, and the source's images are freed with
 * the preview.
 */
class PreviewBinder implements Listener {

	private final IconPreviewCanvas preview;

	private final ImageSource source;

	PreviewBinder(IconPreviewCanvas preview, ImageSource source) {
		this.preview = preview;
		this.source = source;
		preview.addListener(SWT.Modify, this);
		preview.addListener(SWT.Dispose, this);
	}

	@Override
	public void handleEvent(Event event) {
		if (event.type == SWT.Dispose) {
			source.disposeImages();
		} else {
			source.setCrop(preview.getZoom(), preview.getOffsetX(), preview.getOffsetY());
		}
	}
}
