package app.sync;

import com.lanladex.roof.nas_config.ShareAccessThrough;

/**
 * The root folder of a device share. Its access says through what the user reaches the share;
 * null when the share is public.
 */
public interface ShareRootItem extends FileItem3 {

	ShareAccessThrough getShareAccess();
}
