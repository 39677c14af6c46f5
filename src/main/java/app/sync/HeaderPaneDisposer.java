package app.sync;

import com.lanladex.presentation.wizard.account.SimpleHeaderPane;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

/**
 * Disposes image resources of a {@link SimpleHeaderPane}.
 */
public class HeaderPaneDisposer implements DisposeListener {

  final SimpleHeaderPane header;
  private final Image image;
  private final ImageHandle resource;

  /**
   * Constructor.
   * 
   * @param header
   *            the {@link SimpleHeaderPane} to dispose the resources
   *            from.
   * @param image
   *            the background {@link Image} of the header.
   * @param resource
   *            the {@link ImageHandle} to the image resource.
   */
  public HeaderPaneDisposer(final SimpleHeaderPane header,
      final Image image, final ImageHandle resource) {
    this.header = header;
    this.image = image;
    this.resource = resource;
  }

  @Override
  public void widgetDisposed(final DisposeEvent e) {
    // SWT images hold OS resources that garbage collection does not free, so both are released
    // when the pane is disposed.
    this.image.dispose();
    this.resource.dispose();
  }
}
