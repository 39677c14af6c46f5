/*
 * Asks the user for an item key and resolves it against either the key itself or the selected
 * node. It then navigates to the result: a folder is shown directly and a file is shown inside its
 * containing folder. Anything else becomes a FeedbackException.
 */
package app.sync;

public class FindItemAction extends ItemAction {
	@Override
	public ItemAction createAction(ActionHost actionHost, ActionContext actionContext) {
		return super.configure(actionHost, "Find item by key", actionContext);
	}

	@Override
	protected void perform(Selection selection, int actionId) throws CancelException2, FeedbackException {
		DialogHost client=AppHost.getMainWindow();
		ChildKey key=ChildKey.parse(client.askValue(getShell(), "Item key", "", "[41,2,11]"));
		ChildKey lookupRoot=null;
		// A key with root rights serves as its own lookup root; otherwise the lookup starts from
		// the selected node's key.
		if (key.hasRights(Rights.ROOT)) {
			lookupRoot=key;
		} else {
			NodeContent selectedNode=selection.getNode();
			lookupRoot=selectedNode.getKey();
		} 
		ElementHandler element=getClient().lookupHandler(lookupRoot, key);
		element.waitFor(3000);
		if (element.getError()!=null) {
			element.getError().printStackTrace();
		}
		if (element instanceof FileNode) {
			if (element instanceof NodeContent) {
				NodeContent node=(NodeContent)element;
				getActionHost().getNavigator().showFolder(node);
			} else {
				getActionHost().getNavigator().showFile((NodeContent)element.getContainingFolder(), (FileNode)element);
			}
		} else {
			throw new FeedbackException(element.toString());
		}
	}
}
