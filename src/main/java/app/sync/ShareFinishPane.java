/*
 * SWT pane listing the model's share accesses, one row per share, inside a vertically scrolling
 * area on a white background. The constructor loads three icon handles, builds the rows and
 * registers for disposal of the parent, which releases the icons. Each row shows the share name
 * and an icon and localized label chosen by how the share is reached. The scroller height is
 * capped at 200 pixels, and the content width is derived from the shell width minus the trims.
 */
package app.sync;

import com.lanladex.roof.nas_config.ShareAccessThrough;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ShareFinishPane extends BasePane implements DisposeListener {
  /**
   * Created once in loadIcons and shared by every row; released only in widgetDisposed.
   */
  private ImageHandle groupIcon, publicIcon, directIcon;
  private Composite container, contentComposite;
  private final HeaderInfo header;
  private ScrolledComposite scroller;

  public ShareFinishPane(final Composite parent, final ShareListModel model, final HeaderInfo header) {
    super(parent, model);
    this.header = header;
    // If loading the icons is interrupted, the interrupt flag is restored and the dispose listener
    // is not registered, because buildUi throws before that call.
    try {
      buildUi(parent);
      parent.addDisposeListener(this);
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public int getPreferredHeight() {
    // Fixed preferred height of 220, a little above the 200-pixel scroll cap.
    return 220;
  }

  private void buildUi(final Composite parent) throws InterruptedException {
    parent.setLayout(new FillLayout());
    container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(1, false));
    container.setBackground(container.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    container.setBackgroundMode(SWT.INHERIT_FORCE);
    loadIcons();
    // Icons must be loaded before the rows are built, since each row takes its image from them.
    createShareList();
  }

  private void createShareList() {
    scroller = new ScrolledComposite(container, SWT.V_SCROLL);
    scroller.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    scroller.setLayout(new GridLayout(1, false));
    contentComposite = new Composite(scroller, SWT.SINGLE);
    contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 30;
    layout.marginHeight = 20;
    layout.verticalSpacing = 10;
    contentComposite.setLayout(layout);
    // Content is set before the rows are added; sizing happens once in resizeToFit, after all rows
    // exist.
    scroller.setContent(contentComposite);
    for (final ShareAccessThrough s : getModel().getShareAccesses()) {
      addShareRow(s);
    }
    resizeToFit();
  }

  private void loadIcons() throws InterruptedException {
    directIcon = ImageFactory.getDirectAccessIcon().createHandle();
    publicIcon = ImageFactory.getPublicAccessIcon().createHandle();
    groupIcon = ImageFactory.getGroupAccessIcon().createHandle();
  }

  private void addShareRow(final ShareAccessThrough s) {
    ImageHandle icon;
    String name, type;
    // Any other access kind falls back to the direct icon and label; every branch uses the share
    // name.
    switch (s.getThrough()) {
    case DIRECT:
      icon = directIcon;
      name = s.getShare().getName();
      type = Messages3.getString("DeviceDiscoveryWizardPageFinishPane.direct");
      break;
    case GROUP:
      icon = groupIcon;
      name = s.getShare().getName();
      type = Messages3.getString("DeviceDiscoveryWizardPageFinishPane.group");
      break;
    case PUBLIC:
      icon = publicIcon;
      name = s.getShare().getName();
      type = Messages3.getString("DeviceDiscoveryWizardPageFinishPane.public");
      break;
    default:
      icon = directIcon;
      name = s.getShare().getName();
      type = Messages3.getString("DeviceDiscoveryWizardPageFinishPane.direct");
      break;
    }
    final Composite c = new Composite(contentComposite, SWT.NONE);
    c.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final GridLayout layout = new GridLayout(2, false);
    layout.horizontalSpacing = 20;
    layout.verticalSpacing = 5;
    c.setLayout(layout);
    final Label iconLabel = new Label(c, SWT.NONE);
    iconLabel.setImage(icon.getImage());
    // The icon spans two rows, so the name label and the wrapping type label stack beside it.
    iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false, 1, 2));
    final Label nameLabel = new Label(c, SWT.NONE);
    nameLabel.setText(name);
    nameLabel.setFont(Fonts.getInstance().getTitleFont());
    nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    final Label typeLabel = new Label(c, SWT.WRAP);
    typeLabel.setText(type);
    typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
  }

  private void resizeToFit() {
    final Point contentComputeSize = contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    final int maxHeight = 200;
    ((GridData) scroller.getLayoutData()).heightHint = Math.min(maxHeight, contentComputeSize.y);
    container.layout(true);
    // Width comes from the shell's current size, not from the content.
    final int shellWidth = getControl().getShell().getSize().x;
    final Rectangle containerTrim = container.computeTrim(0, 0, 0, 0);
    final Rectangle scrollerTrim = scroller.computeTrim(0, 0, 0, 0);
    // Example: a shell 500 wide with trims of 10 and 20 leaves 470 for the content, so wrapped
    // type labels fit the visible area.
    final int maxWidth = shellWidth - containerTrim.width - scrollerTrim.width;
    contentComposite.setSize(maxWidth, contentComputeSize.y);
  }

  @Override
  public void onChange() {
    // Only delegates to BasePane; the rows are not rebuilt when the model changes.
    super.onChange();
  }

  @Override
  public void widgetDisposed(final DisposeEvent e) {
    // Null checks cover icons that loadIcons never got to create.
    if (publicIcon != null) {
      publicIcon.dispose();
    }
    if (directIcon != null) {
      directIcon.dispose();
    }
    if (groupIcon != null) {
      groupIcon.dispose();
    }
  }

  public ShareListModel getModel() {
    return (ShareListModel) super.getBaseModel();
  }

  @Override
  public Model getBaseModel() {
    return getModel();
  }
}
