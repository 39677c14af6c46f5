package com.lanladex.presentation.wizard.account.welcome;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The footer of the welcome wizard's pages: a link on the left, the back and next buttons on the
 * right. The wizard sets their texts and listeners.
 */
public class WelcomeFooter extends Composite {

	private final Link linkLabel;
	private final Button backButton;
	private final Button nextButton;

	public WelcomeFooter(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(3, false));
		linkLabel = new Link(this, SWT.NONE);
		linkLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		backButton = new Button(this, SWT.PUSH);
		nextButton = new Button(this, SWT.PUSH);
	}

	public Link getLinkLabel() {
		return linkLabel;
	}

	public Button getBackButton() {
		return backButton;
	}

	public Button getNextButton() {
		return nextButton;
	}
}
