package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * A perspective of the browser, named as the perspective shows itself. Its root item is the
 * session's own files for MY_FILES; the other perspectives have no node of their own in the
 * session's data yet, so their items show only their welcome text.
 */
public class PerspectiveRoot extends PerspectiveInfo {

	private final Perspective perspective;

	public PerspectiveRoot(Perspective perspective) {
		super(perspective.getName());
		this.perspective = perspective;
	}

	@Override
	public Perspective getPerspective() {
		return perspective;
	}

	/** The perspective's root item in the session; without a session (null) one with no node. */
	@Override
	public ResourceItem createItem(SessionLoader source) {
		TreeNode node = null;
		if (source != null && perspective == Perspective.MY_FILES) {
			node = LinkedFileItem.forContent(source.getRepository().getHomeContainer());
		}
		return new PerspectiveLocation(this, null, node);
	}

	/**
	 * The Companies perspective's rows: the companies of the session's account (the children of its
	 * element of the company kind), each as a tree node.
	 */
	public static List<TreeNode> companies(SessionLoader source) throws ItemException {
		AccountRegistry registry = source.getRepository();
		List<TreeNode> companies = new ArrayList<TreeNode>();
		for (ChildKey id : registry.getFragmentStore().getCompanyIds()) {
			companies.add(LinkedFileItem.forContent((Company) registry.getNode(id)));
		}
		return companies;
	}
}
