/*
 * A wizard dialog with a fixed width and no resize, centered on open, that grows taller only when
 * its content needs more room. It also adjusts the margins of the content area, the header pane
 * and the footer pane after the base class builds them.
 */
package app.sync;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.HeaderPane;
import com.lanladex.presentation.wizard.account.SimpleHeaderPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountWizardPage extends WizardDialog {
  private static final Logger log = LoggerFactory.getLogger(AccountWizardPage.class);

  public AccountWizardPage(final Shell shell, final WizardModel model) {
    super(shell, model);
  }

  
  /**
   * Opens the dialog.
   */
  @Override
  public void open() {
    // For example, if the content's preferred height at width 540 is 600, the shell ends up 540 by
    // 600. If it is 545 or less, the shell stays 540 by 545.
    final int x = 540;
    final int y = 545;
    
    
    final Shell shell = (Shell) getControl();
    shell.setSize(x, y);
    // Centering happens before any growth in height, using the default 540 by 545 size.
    ButtonFactory.center(shell); //centers the dialog on the screen
    
    // Passing the fixed width and SWT.DEFAULT asks for the height the content needs when wrapped
    // to 540 pixels.
    final Point size = shell.computeSize(x, SWT.DEFAULT);
    if (size.y > y) {
      // content too high. resize
      log.info(new StringBuilder("Resize needed to ").append(size.y)
          .toString());
      shell.setSize(x, size.y);
    }
    shell.open();
  }


  @Override
  protected int getStyle() {
    int methodResult = super.getStyle();
    // Clearing by XOR would set the bit if it were absent, so the test makes sure RESIZE is only
    // removed and never added.
    if ((methodResult & SWT.RESIZE) == SWT.RESIZE) {
      methodResult ^= SWT.RESIZE;
    }

    return methodResult;
  }


  @Override
  protected void createContent(final Composite parent, final WizardModel model) {
    super.createContent(parent, model);
    // The cast relies on the base class having given the parent a GridLayout; any other layout
    // throws ClassCastException.
    final GridLayout layout = (GridLayout) parent.getLayout();
    layout.marginLeft = 25;
    layout.marginRight = 25;
    layout.marginHeight = 0;
  }


  @Override
  protected HeaderPane createHeaderPane(
      final Shell pHost,
      final HeaderModel model) {
    // Without a header model no header pane is built, and the dialog gets none.
    if (model == null) {
      return null;
    }
    final HeaderPane pane = new SimpleHeaderPane(pHost, model);

    final GridLayout layout = (GridLayout) pane.getLayout();
    layout.marginTop = 15;
    layout.marginBottom = 0;
    layout.verticalSpacing = 20;
    layout.marginWidth = 37;
    final GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1);
    pane.setLayoutData(layoutData);


    // An excluded pane takes no space in the grid, so a hidden header leaves no gap.
    layoutData.exclude = model != null && !model.isVisible();

    return pane;
  }
  
  
  @Override
  protected FooterPane createFooterPane(
      final Shell pHost,
      final DialogContext model) {
    final FooterPane pane = super.createFooterPane(pHost, model);
    // Any failure here, such as layout data that is null or not GridData, is swallowed and the
    // pane keeps the base class sizing.
    try {
      ((GridData) pane.getLayoutData()).heightHint = 65;
    } catch (Throwable t) {
      ;
    }
    return pane;
  }
}
