/*
 * SWT pane listing the model's devices as icon-and-name rows inside a vertically scrolling area,
 * and sizing its shell to fit. The constructor builds a container and a scroller. Each model
 * change disposes the rows composite and rebuilds it. Device images are cached per device and
 * released together when the parent is disposed. After every rebuild, the shell height is
 * recomputed from the rows, the header and footer heights and the shell trim, capped by maxHeight.
 */
package app.sync;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ItemListPane extends BasePane implements DisposeListener {
  /**
   * 400 pixels for rows plus three header heights; for example, a 40-pixel header gives 520.
   */
  private final int maxHeight;
  private final HeaderInfo header;

  private Composite itemsComposite;
  private ScrolledComposite scroller;
  private Composite container;
  /**
   * Handles survive refreshes, so rebuilding the rows reuses images instead of creating new ones
   * each time.
   */
  private final Map<RoofDevice, ImageHandle> imageCache = new HashMap<>();

  public ItemListPane(final Composite parent, final PageListModel model, final HeaderInfo header) {
    super(parent, model);
    maxHeight = 400 + (3 * header.getHeaderHeight());
    this.header = header;
    buildUi(parent);
    parent.addDisposeListener(this);
  }

  private void buildUi(final Composite parent) {
    parent.setLayout(new GridLayout(1, false));
    container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(1, false));
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    container.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    container.setBackgroundMode(SWT.INHERIT_FORCE);
    createScroller();
  }

  private void createScroller() {
    scroller = new ScrolledComposite(container, SWT.V_SCROLL);
    scroller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    scroller.setLayout(new GridLayout(1, false));
    refresh();
  }

  private void refresh() {
    // The old rows composite is disposed first so that rows do not pile up in the scroller.
    if (itemsComposite != null && !itemsComposite.isDisposed()) {
      itemsComposite.dispose();
    }
    // Two columns: the image label, then the name label, for each device.
    itemsComposite = new Composite(scroller, SWT.SINGLE);
    final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    itemsComposite.setLayoutData(gridData);
    final GridLayout gridLayout = new GridLayout(2, false);
    itemsComposite.setLayout(gridLayout);
    for (final RoofDevice s : getModel().getDevices()) {
      final Label imageLabel = new Label(itemsComposite, SWT.NONE);
      imageLabel.setImage(loadImage(s));
      final Label nameLabel = new Label(itemsComposite, SWT.NONE);
      nameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
      nameLabel.setFont(Fonts.getInstance().getListFont());
      nameLabel.setText(s.getLabel());
    }
    scroller.setContent(itemsComposite);
    resizeToFit();
  }

  private Image loadImage(final RoofDevice devc) {
    // Keyed by the RoofDevice itself, so lookups depend on its equals and hashCode.
    ImageHandle handle = imageCache.get(devc);
    if (handle == null) {
      handle = ImageFactory.getDeviceImage(devc.getProductId(), 72, devc.isDirectoryLike()).createHandle();
      imageCache.put(devc, handle);
    }
    return handle.getImage();
  }

  private void resizeToFit() {
    final Point itemsComputeSize = itemsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // Width is at least the scroller's current width, so rows stretch across it; height is the
    // rows' natural height.
    itemsComposite.setSize(Math.max(scroller.getSize().x, itemsComputeSize.x), itemsComputeSize.y);
    // The visible scroll area is capped at 400 pixels; taller content scrolls.
    final int itemHeight = Math.min(400, itemsComputeSize.y);
    scroller.setSize(scroller.getSize().x, itemHeight);
    ((GridData) scroller.getLayoutData()).heightHint = itemHeight;
    container.layout(true);
    final Point containerComputeSize = container.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    final Shell shell = getControl().getShell();
    final Rectangle shellTrim = shell.computeTrim(0, 0, 0, 0);
    final int heightForContainer = header.getHeaderHeight() + header.getFooterHeight() + shellTrim.height;
    // Example: container 300, header 40, footer 30 and trim 50 give 420, which is below a
    // maxHeight of 520.
    final int height = Math.min(maxHeight, containerComputeSize.y + heightForContainer);
    // The shell gets ten pixels on top of the capped height.
    shell.setSize(shell.getSize().x, height + 10);
  }

  @Override
  public void widgetDisposed(final DisposeEvent e) {
    for (final ImageHandle h : imageCache.values()) {
      h.dispose();
    }
  }

  @Override
  public void onChange() {
    refresh();
  }

  public PageListModel getModel() {
    return (PageListModel) super.getBaseModel();
  }

  @Override
  public Model getBaseModel() {
    return getModel();
  }

}
