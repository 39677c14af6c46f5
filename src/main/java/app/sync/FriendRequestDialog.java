package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The window of the Add Friend dialog (AddFriendDialog): the contact's picture and name, which
 * opens what is known of the contact, the request's text and the message that goes with it,
 * prefilled with the default one. OK sends the request; its outcome is shown over the window's
 * parent (SendRequestCallback).
 */
public class FriendRequestDialog extends AbstractDialog<AddFriendDialog> implements ListenerControl {

	// Set while the base class builds the content, so it carries no initializer.
	private Text message;

	public FriendRequestDialog(Shell parent, AddFriendDialog model) {
		super(parent, model);
		getFooter().getOkButton().setText(model.getActionButton().getTitle());
		getFooter().getOkButton().setToolTipText(model.getActionButton().getMessage());
	}

	@Override
	protected void buildContent(Composite parent, AddFriendDialog model) {
		parent.setLayout(new GridLayout(2, false));
		new Label(parent, SWT.NONE).setImage(model.getContactIcon());
		Link name = new Link(parent, SWT.NONE);
		name.setText("<a>" + model.getHeader().getTitle() + "</a>");
		name.addListener(SWT.Selection, e -> getModel().showDialog());
		Label text = new Label(parent, SWT.WRAP);
		text.setText(model.getHeader().getMessage());
		GridData textData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		textData.widthHint = 350;
		text.setLayoutData(textData);
		message = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		message.setText(model.getDefaultMessage());
		GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		messageData.heightHint = 80;
		message.setLayoutData(messageData);
	}

	@Override
	public void open() {
		getModel().setView(this);
		super.open();
	}

	/** Sends the request with the message typed (an empty one: the default text). */
	@Override
	protected void applyChanges() throws FeedbackException {
		getModel().sendRequest(message.getText());
	}

	/** The window is gone: the model lets its icons go. */
	@Override
	public void widgetDisposed(DisposeEvent event) {
		super.widgetDisposed(event);
		getModel().dispose();
	}
}
