package app.sync;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class FoldersPaneResizeListener2 extends ControlAdapter
{
	private final FoldersPaneModel source;
	final FoldersPane pane;

	public FoldersPaneResizeListener2(FoldersPane pane, FoldersPaneModel source)
	{
		this.pane = pane;
		this.source = source;
	}

	@Override
	public void controlResized(ControlEvent e)
	{
		int width = this.source.getTable().getClientArea().width;
		int sbwidth = this.source.getTable().getVerticalBar().getSize().x;
		// On every resize, column 0 is set to the client width, which already excludes the
		// vertical scrollbar's width.
		this.source.getTable().getColumn(0).setWidth(width);
	}
}
