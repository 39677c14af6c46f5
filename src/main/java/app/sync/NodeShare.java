package app.sync;

/**
 * An account's item as the share-on-web dialog shares it (ShareTarget), and its web share: the
 * share is kept in the item's element (Result.getWebKey, Result.isWebPublic), and sharing stores
 * the element with its new key on the server. An item lies shared through a parent when a loaded
 * folder above it is shared on the web.
 */
class NodeShare implements ShareTarget, WebShare {

	private final FileNode node;

	NodeShare(final FileNode node) {
		this.node = node;
	}

	@Override
	public String getDisplayName() {
		return node.getDisplayName();
	}

	@Override
	public boolean isShared() {
		for (FileNode item = node; item != null && item.getResult() instanceof Element2; item = item.getParent()) {
			if (isOnWeb(item.getResult())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public WebShare getShare() {
		return this;
	}

	@Override
	public SharePassword getSharePassword() {
		Result element = node.getResult();
		return element == null || element.getWebKey() == null ? null : new SharePassword(element.getWebKey());
	}

	/** The element, with the key as its web share's, is stored on the server. */
	@Override
	public void share(final SharePassword password) throws ItemException {
		node.ensureLoaded();
		Result element = (Result) node.getResult().createSnapshot();
		element.shareOnWeb(password.getPassword());
		node.getRegistry().store(element);
	}

	@Override
	public boolean isPublic() throws ItemException {
		node.ensureLoaded();
		return node.getResult().isWebPublic();
	}

	@Override
	public boolean isDirectShare() {
		return node.getResult() != null && isOnWeb(node.getResult());
	}

	@Override
	public boolean isInherited() {
		return !isDirectShare() && isShared();
	}

	/** The share address of the item, with the key after it. */
	@Override
	public String getLink(final SharePassword password) {
		String link = ServerConfig.SHARED_PREFIX + Long.toHexString(node.getKey().getChildId().toLong());
		return password == null ? link : link + "/" + password.getPassword();
	}

	private static boolean isOnWeb(final Result element) {
		return element.isWebPublic() || element.getWebKey() != null;
	}
}
