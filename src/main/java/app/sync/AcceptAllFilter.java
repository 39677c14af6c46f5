package app.sync;

/**
 * The folder picker's default filter: every item is offered.
 */
class AcceptAllFilter implements FolderFilter {

	@Override
	public boolean accepts(FileItem3 item) {
		return true;
	}
}
