/*
 * Builds the SWT dialog for adding a public group: an info label, a member-confirmation checkbox,
 * and a group box with the name label, the name text and a warning icon. Laying out the content
 * also marks the GroupModel as PUBLIC. Each edit or focus loss in the name text copies the text
 * into the model and calls refresh. refresh validates the model and then recomputes the footer
 * buttons. Pressing OK disables the button and hands the work to an AcceptTask on the scheduler.
 * Images loaded during layout are kept in a set and disposed together with the dialog widget.
 */
package app.sync;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AddPublicGroupDialog extends AbstractDialog {
  /**
   * Created in layoutContent and emptied by disposal in widgetDisposed; it holds every image
   * handle this dialog loads itself.
   */
  private Set<ImageHandle> disposableControls;
  private ImageHandle warningIcon;
  private Button memberConfirmCheckbox;
  /**
   * Package-private so NameFocusListener and NameModifyListener can read the typed name and copy
   * it into the model.
   */
  Text nameText;

  public AddPublicGroupDialog(Shell parent, GroupModel model) {
    super(parent, model);
  }

  protected Shell createShell(Shell parent, GroupModel model, int style) {
    Shell shell = super.createShell(parent, model, style);
    // Keeps the shell at least 500 by 300 pixels so the wrapped info text and the name group stay
    // readable.
    shell.setMinimumSize(500, 300);
    return shell;
  }

  @Override
  protected FooterPane createFooter(Shell shell, DialogContext context) {
    AgainFooterPane other = new AgainFooterPane(shell, context) {
      @Override
      public void okPressed() {
        AddPublicGroupDialog.this.okPressed();
      }

      @Override
      public boolean isOkEnabled() {
        // OK is enabled only while the model reports no level info; refresh re-evaluates this
        // through updateButtons after every validation.
        return !((GroupModel) getModel()).hasLevelInfo();
      }
    };
    other.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    return other;
  }

  protected void layoutContent(Composite contentComposite, GroupModel model) {
    // wizard layout
    contentComposite.setLayout(new GridLayout(2, false));
    // The set must exist before the warning icon is loaded, because the icon is registered here
    // for disposal.
    disposableControls = new HashSet<ImageHandle>();

    warningIcon = new ImageResource("misc/warning16.png").load();
    disposableControls.add(warningIcon);

    ((GridData) (contentComposite.getLayoutData())).widthHint = 500;

    // Order matters: both helpers add children to a two-column grid, and each spans both columns,
    // so they stack vertically in call order.
    addInfoLabel(contentComposite);
    addMemberConfirmation(contentComposite);

    // The name group adds warningIcon, so it must be built after the icon is loaded above.
    addNameGroup(contentComposite);
    ((GroupModel) getModel()).setVisibility(Visibility.PUBLIC);
  }

  private void addInfoLabel(Composite parent) {
    final Label infoLabel = ButtonFactory.createLabel(parent, SWT.WRAP);
    infoLabel.setText(Messages3.getString("AddPublicGroupDialog.info"));
    GridData infoLabelData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1);
    infoLabel.setLayoutData(infoLabelData);
  }

  private void addNameGroup(Composite parent) {
    Composite nameGroup = new Group(parent, SWT.NONE);
    nameGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
    GridLayout nameGroupLayout = new GridLayout(3, false);
    nameGroupLayout.horizontalSpacing = 20;
    nameGroup.setLayout(nameGroupLayout);

    // label
    Label nameLabel = ButtonFactory.createLabel(nameGroup, SWT.NONE);
    nameLabel.setText(((GroupModel) getModel()).getNameLabelText());
    nameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
    nameLabel.setFont(Fonts.getInstance().getBoldFont());

    // text
    nameText = ButtonFactory.createText(nameGroup, SWT.BORDER);
    nameText.setText(((GroupModel) getModel()).getNameText());
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    nameText.addModifyListener(new NameModifyListener(this));
    nameText.addFocusListener(new NameFocusListener(this));

    // Adds the warning icon as the third column of the name group, next to the text field.
    ButtonFactory.addIcon(nameGroup, warningIcon);
  }

  @Override
  protected void onModelChanged() {
    refresh();
  }

  private void addMemberConfirmation(Composite parent) {
    Composite memberConfirmGroup = new Composite(parent, SWT.NONE);
    memberConfirmGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    memberConfirmGroup.setLayout(new GridLayout(2, false));
    memberConfirmCheckbox = ButtonFactory.createCheckbox(memberConfirmGroup, SWT.CHECK);
    memberConfirmCheckbox.setText(Messages3.getString("CreateGroupDialog.newMemberConfirmation"));
    memberConfirmCheckbox.setLayoutData(new GridData(
      SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
    // Checked by default, so okPressed passes skipConfirmation as false unless the user clears the
    // box.
    memberConfirmCheckbox.setSelection(true);
  }

  /**
   * Validates the model against a fresh ModifiedCheck. An invalid result or a null result updates
   * the validation state at once. A valid result instead schedules a DelayedValidation 1500 ms
   * later, sharing the same check. The footer buttons are refreshed in every branch.
   */
  final void refresh() {
    ModifiedCheck modifiedCheck = new ModifiedCheck(this);
    ValidationResult validationResult = ((GroupModel) getModel()).validate(modifiedCheck);
    if (validationResult != null && !validationResult.isValid()) {
      updateValidationState();
    } else if (validationResult != null) {
      Scheduler.instance.schedule(1500, new DelayedValidation(this, modifiedCheck));
    } else {
      updateValidationState();
    }
    // always update the button status
    getFooter().updateButtons();
  }

  /**
   * Only forwards to initialize; any FeedbackException reaches the caller.
   */
  public static void initializeDialog(final AddPublicGroupDialog wizard) throws FeedbackException {
    wizard.initialize();
  }

  @Override
  public void okPressed() {
    // The button is disabled before the task is submitted, so a second click cannot start another
    // accept while the first is running.
    getFooter().getOkButton().setEnabled(false);
    final BusyDialog busyDialog = new BusyDialog(getShell(), new ImageResource("statusbar/lock.png"), ((GroupModel) getModel()).getLockMessage());
    // The flag is the inverse of the checkbox: checked means confirmation is not skipped.
    final boolean skipConfirmation = !memberConfirmCheckbox.getSelection();
    Scheduler.instance.submit(new AcceptTask(this, skipConfirmation, busyDialog));
  }

  @Override
  public void widgetDisposed(DisposeEvent disposeEvent) {
    super.widgetDisposed(disposeEvent);
    // Releases each image handle collected during layout, after the superclass has run its own
    // disposal.
    for (ImageHandle controlDisposable : disposableControls) {
      controlDisposable.dispose();
    }
  }

  @Override
  protected Shell createShell(Shell parent, DialogModel model, int style) {
    // Bridges the generic overload to the GroupModel one; a model of any other type raises
    // ClassCastException here.
    return createShell(parent, (GroupModel) model, style);
  }

  @Override
  protected void buildContent(Composite contentComposite, DialogModel model) {
    layoutContent(contentComposite, (GroupModel) model);
  }
}
