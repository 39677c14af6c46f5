package app.sync;

import com.lanladex.roof.fileio.FileAttributes;

/**
 * Stores the attributes read for a device item and tells its observers. On failure the old
 * attributes stay. Either way a new request may then be made.
 */
class AttributesCallback implements FutureCallback<FileAttributes> {

	final RoofItem item;

	AttributesCallback(RoofItem item) {
		this.item = item;
	}

	@Override
	public void onSuccess(FileAttributes attributes) {
		item.updateAttributes(attributes);
		item.updatePending.set(false);
		item.notifyChange(EventType.GENERAL, attributes);
	}

	@Override
	public void onFailure(Throwable t) {
		item.updatePending.set(false);
		RoofItem.log.debug("could not read attributes of " + item.getItemKey(), t);
	}
}
