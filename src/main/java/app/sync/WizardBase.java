package app.sync;

/**
 * The model of a wizard: its pages start with the first page given, its header is made once
 * (createHeader) and set up by that page, and createContext makes what the wizard's dialog footer
 * needs to know.
 */
public abstract class WizardBase implements DialogModel {

	private final FacadeBase firstPage;
	private PageHeader header;

	protected WizardBase(FacadeBase firstPage) {
		this.firstPage = firstPage;
	}

	protected abstract PageHeader createHeader();

	public abstract DialogContext createContext();

	/** The wizard's header, made on first use and set up by the first page. */
	public PageHeader getHeader() {
		if (header == null) {
			header = createHeader();
			firstPage.configureHeader(header);
		}
		return header;
	}

	@Override
	public String getMessage() {
		return null;
	}
}
