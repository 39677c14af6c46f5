package com.lanladex.presentation.wizard.account;

import app.sync.Fonts;
import app.sync.HeaderModel;
import app.sync.HeaderPaneDisposer;
import app.sync.ImageHandle;

import com.lanladex.presentation.dialog.HeaderPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A wizard page header: the model's title in bold and its subtitle under it, on the model's image
 * as background. The image is freed with the pane (HeaderPaneDisposer).
 */
public class SimpleHeaderPane extends HeaderPane {

	public SimpleHeaderPane(Composite parent, HeaderModel model) {
		super(parent);
		if (model.getImage() != null) {
			ImageHandle resource = new ImageHandle(model.getImage());
			Image image = new Image(getDisplay(), resource.getImage(), SWT.IMAGE_COPY);
			setBackgroundImage(image);
			setBackgroundMode(SWT.INHERIT_DEFAULT);
			addDisposeListener(new HeaderPaneDisposer(this, image, resource));
		}
		Label title = new Label(this, SWT.WRAP);
		title.setFont(Fonts.getInstance().getBoldFont());
		title.setText(model.getTitle() == null ? "" : model.getTitle());
		title.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		if (model.getSubtitle() != null) {
			Label subtitle = new Label(this, SWT.WRAP);
			subtitle.setText(model.getSubtitle());
			subtitle.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		}
	}
}
